/*
 * A focusable popup with a transparent background that shows a tips layout below an anchor view.
 * Tapping the privacy text dismisses it and then calls an optional listener. The constructor sets
 * the window attributes and then inflates the content. show places the popup shifted left and up
 * from the anchor. setBackgroundAlpha changes the host activity window's alpha, and onDismiss
 * resets it to 1.0 so that any dimming applied while it was showing is undone.
 */
package com.rallenia.proui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.rallenia.common.util.LogUtils;
import com.rallenia.common.util.ScreenUtils;
import com.rallenia.proui.R;

@SuppressWarnings({"FieldCanBeLocal", "DefaultFileTemplate"})
public class TipsPopupWindow
        extends PopupWindow
        implements PopupWindow.OnDismissListener {

    private final String TAG = TipsPopupWindow.class.getSimpleName();

    private final Activity activity;

    public TipsPopupWindow(Activity activity) {
        super();
        this.activity = activity;

        setPopupAttr();
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_tips_6, null);

        setContentView(view);
        view.findViewById(R.id.tv_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first runs onDismiss, which restores the window alpha, before the
                // listener acts.
                dismiss();
                // The listener is optional and stays null until setOnPopClickedListener is called.
                if (onPopClickedListener != null) {
                    onPopClickedListener.openPrivacy();
                }
            }
        });
    }

    private void setPopupAttr() {
        setFocusable(true);
        // This PaintDrawable is replaced at once by the transparent ColorDrawable, so only the
        // second background takes effect.
        setBackgroundDrawable(new PaintDrawable());
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup registers itself, so every dismissal path resets the window alpha.
        setOnDismissListener(this);
        setAnimationStyle(android.R.style.Animation_Dialog);
    }

    @Override
    public void onDismiss() {
        setBackgroundAlpha(1.0f);
    }

    public void show(View view) {
        int offsetX = ScreenUtils.dip2px(activity, 85);
        int offsetY = ScreenUtils.dip2px(activity, 3);

        LogUtils.d(TAG, "offsetX=" + offsetX);
        // The offsets are negated so the popup moves left by 85dp and up by 3dp from the anchor's
        // default drop-down spot.
        showAsDropDown(view, -offsetX, -offsetY);
    }

    public void setBackgroundAlpha(float bgAlpha) {
        // The attributes are read, edited and written back, because changing the LayoutParams
        // object alone does not update the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public void setOnPopClickedListener(OnPopClickedListener onPopClickedListener) {
        this.onPopClickedListener = onPopClickedListener;
    }

    private OnPopClickedListener onPopClickedListener;

    public interface OnPopClickedListener {
        void openPrivacy();
    }

}
