/*
 * The last child from the layout is the list whose end triggers load-more. A ProgressBar added
 * after it is measured and placed by hand, centred above the bottom padding. Touch handling only
 * watches events: it records where a press starts, may start load-more on release, and still
 * passes every event on.
 */
package com.rallenia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout, whose pull down at the top shows the header indicator and calls the refresh
 * listener, with load-more added: a push up once the list can scroll no further shows a footer
 * indicator and calls the load-more listener. setRefreshing(false) and setLoadMore(false) end them.
 */
public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnPushLoadMoreListener {
        void onLoadMore();
    }

    private final int mTouchSlop;
    private View mTarget;
    private ProgressBar mFooter;
    private OnPushLoadMoreListener mPushListener;
    private boolean mLoadingMore;
    private float mDownY;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taken before the footer is added, so it is the last child from the layout, which is the
        // scrolling list.
        mTarget = getChildAt(getChildCount() - 1);
        mFooter = new ProgressBar(getContext());
        mFooter.setVisibility(GONE);
        addView(mFooter);
    }

    /**
     * A null listener turns load-more off.
     */
    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushListener = listener;
    }

    public void setLoadMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
        mFooter.setVisibility(loadingMore ? VISIBLE : GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Load-more starts on release only when a listener is set, neither loading nor refreshing
        // is under way, the finger moved up by more than the touch slop since the press, and the
        // list cannot scroll further down.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPushListener != null && !mLoadingMore
                && !isRefreshing() && mDownY - ev.getY() > mTouchSlop && !mTarget.canScrollVertically(1)) {
            // Set before the listener runs, so further push-ups are ignored until
            // setLoadMore(false).
            setLoadMore(true);
            mPushListener.onLoadMore();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured here so that onLayout can read the footer's size.
        measureChild(mFooter, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = mFooter.getMeasuredWidth();
        int height = mFooter.getMeasuredHeight();
        // Centred horizontally: a 40px footer in a 1080px-wide layout sits at x = 520.
        int x = (getMeasuredWidth() - width) / 2;
        int y = getMeasuredHeight() - getPaddingBottom() - height;
        mFooter.layout(x, y, x + width, y + height);
    }
}
