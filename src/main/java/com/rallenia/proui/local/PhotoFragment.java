package com.rallenia.proui.local;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenia.common.base.mvp.RefreshMvpFragment;
import com.rallenia.common.eventbus.LiveDataBus;
import com.rallenia.common.widget.SuperSwipeRefreshLayout;
import com.rallenia.common.widget.WrapContentGridLayoutManager;
import com.rallenia.proui.R;
import com.rallenia.proui.entity.BaseMediaEntity;
import com.rallenia.proui.local.adapter.MediaPictureAdapter;
import com.rallenia.proui.mvp.contact.MediaContract;
import com.rallenia.proui.mvp.presenter.MediaPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged grid of media type 105 in SPAN_COUNT columns, following the same page-count rule as the
 * other media tabs.
 */
public class PhotoFragment extends RefreshMvpFragment<MediaPresenter> implements MediaContract.View {

    /**
     * Columns per grid row; a page of 30 items fills 10 rows.
     */
    private final int SPAN_COUNT = 3;
    private ArrayList<BaseMediaEntity> mMediaEntityList;
    private MediaPictureAdapter mCommonFileAdapter;
    private WrapContentGridLayoutManager mGridLayoutManager;
    private volatile int currentPage = 0;

    public PhotoFragment() {
        // Required empty public constructor
    }


    @Override
    protected MediaPresenter bindPresenter() {
        return new MediaPresenter();
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        mSwipeRefreshLayout = (SuperSwipeRefreshLayout) getViewById(R.id.swipe_refresh);
        mRecyclerView = (RecyclerView) getViewById(R.id.news_item);
        permissionPanel = (LinearLayout) getViewById(R.id.prompt);
        requestPermissionBtn = (Button) getViewById(R.id.get_permission);
        mMediaEntityList = new ArrayList<>();
        mGridLayoutManager = new WrapContentGridLayoutManager(getActivity(), SPAN_COUNT);
        // Fixed size lets RecyclerView skip a layout pass of itself when the adapter changes.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // With the item animator turned off, the full-list notifyDataSetChanged calls redraw
        // without animation.
        mRecyclerView.setItemAnimator(null);
        mCommonFileAdapter = new MediaPictureAdapter(getContext());
        mRecyclerView.setAdapter(mCommonFileAdapter);
        initSwipeRefresh();
        requestPermissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFullFileAccess();
            }
        });
        LiveDataBus.get().with("permission_update", Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object entity) {
                // Queries the current page, not page 0, so a permission update adds rows to what
                // is already shown.
                mPresenter.queryMedia(105, currentPage);
            }
        });
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        mPresenter.queryMedia(105, currentPage);

    }

    /**
     * Clearing first and resetting the page means the first-page result refills an empty grid
     * instead of appending.
     */
    @Override
    public void onPullRefresh() {
        mMediaEntityList.clear();
        mCommonFileAdapter.setAudioList(mMediaEntityList);
        mCommonFileAdapter.notifyDataSetChanged();
        currentPage = 0;
        mPresenter.queryMedia(105, currentPage);
    }

    /**
     * Requests the next page not yet loaded; an empty reply leaves the counter unchanged, so the
     * next push asks for the same page.
     */
    @Override
    public void onPushRefresh() {
        mPresenter.queryMedia(105, currentPage);
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_refresh_list;
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void complete() {

    }

    /**
     * Footer is hidden for pages after the first and header for the first, decided before the
     * counter moves.
     */
    @Override
    public void showMedia(List<BaseMediaEntity> entityList) {
        if (currentPage > 0) {
            hideFooter();
        } else {
            hideHeader();
        }
        if (entityList == null || entityList.isEmpty()) {
            return;
        }
        // Only a non-empty page advances the counter.
        currentPage++;
        mMediaEntityList.addAll(entityList);
        mCommonFileAdapter.setAudioList(mMediaEntityList);
        mCommonFileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (checkPermission()) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                permissionPanel.setVisibility(View.GONE);
                onPullRefresh();
            } else {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                permissionPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resume with permission always reloads from page 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (checkPermission()) {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            permissionPanel.setVisibility(View.GONE);
            onPullRefresh();
        } else {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            permissionPanel.setVisibility(View.VISIBLE);
        }
    }
}
