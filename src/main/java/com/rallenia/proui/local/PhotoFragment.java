/*
 * Shows the device's photos in a three-column grid, loaded page by page through
 * MediaPresenter.queryMedia. currentPage holds the number of the next page to request.
 * Pull-to-refresh, resume and becoming unhidden clear the grid and restart at page 0. Pushing for
 * more requests currentPage, and showMedia appends each non-empty page and advances the counter.
 * When checkPermission() fails, the grid is hidden and a permission panel with a button requesting
 * full file access is shown instead.
 */
package com.rallenia.proui.local;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenia.common.base.mvp.RefreshMvpFragment;
import com.rallenia.common.eventbus.LiveDataBus;
import com.rallenia.common.widget.WrapContentGridLayoutManager;
import com.rallenia.proui.R;
import com.rallenia.proui.entity.BaseMediaEntity;
import com.rallenia.proui.local.adapter.MediaPictureAdapter;
import com.rallenia.proui.mvp.contact.MediaContract;
import com.rallenia.proui.mvp.presenter.MediaPresenter;
import com.rallenia.proui.util.Constant;
import com.rallenia.proui.util.LiveBusConstant;

import java.util.ArrayList;
import java.util.List;

public class PhotoFragment extends RefreshMvpFragment<MediaPresenter> implements MediaContract.View {

    /**
     * Number of columns in the photo grid.
     */
    private final int SPAN_COUNT = 3;
    private ArrayList<BaseMediaEntity> mMediaEntityList;
    private MediaPictureAdapter mPictureAdapter;
    private WrapContentGridLayoutManager mGridLayoutManager;
    /**
     * Next page to request. It starts at 0, is reset by onPullRefresh and is advanced only by
     * showMedia. Because the field is volatile, a write is visible to any thread that reads it
     * afterward.
     */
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
        mSwipeRefreshLayout = getViewById(R.id.swipe_refresh);
        mRecyclerView = getViewById(R.id.news_item);
        permissionPanel = getViewById(R.id.prompt);
        requestPermissionBtn = getViewById(R.id.get_permission);
        mMediaEntityList = new ArrayList<>();
        mGridLayoutManager = new WrapContentGridLayoutManager(getActivity(), SPAN_COUNT);
        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
        // resizing itself when items change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // Item animations are turned off, so the full redraw after each appended page does not
        // animate the cells.
        mRecyclerView.setItemAnimator(null);
        mPictureAdapter = new MediaPictureAdapter(getContext());
        mRecyclerView.setAdapter(mPictureAdapter);
        initSwipeRefresh();
        requestPermissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFullFileAccess();
            }
        });
        // After the permission state changes, re-requests the page currentPage points at.
        LiveDataBus.get().with(LiveBusConstant.ON_PERMISSION_UPDATE, Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object entity) {
                mPresenter.queryMedia(Constant.MEDIA_TYPE_PHOTO, currentPage);
            }
        });
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        mPresenter.queryMedia(Constant.MEDIA_TYPE_PHOTO, currentPage);

    }

    @Override
    public void onPullRefresh() {
        // The grid is emptied before the counter is reset, so page 0 is not drawn under old
        // photos.
        mMediaEntityList.clear();
        mPictureAdapter.setMediaList(mMediaEntityList);
        mPictureAdapter.notifyDataSetChanged();
        currentPage = 0;
        mPresenter.queryMedia(Constant.MEDIA_TYPE_PHOTO, currentPage);
    }

    @Override
    public void onPushRefresh() {
        mPresenter.queryMedia(Constant.MEDIA_TYPE_PHOTO, currentPage);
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

    @Override
    public void showMedia(List<BaseMediaEntity> entityList) {
        // Above zero the result answers a load-more, so the footer closes; at zero it answers a
        // refresh, so the header closes.
        if (currentPage > 0) {
            hideFooter();
        } else {
            hideHeader();
        }
        // Empty or null pages return early without advancing currentPage, so the next push asks
        // for the same page again.
        if (entityList == null || entityList.isEmpty()) {
            return;
        }
        // Example: page 0 returns items and currentPage becomes 1. The next push requests page 1,
        // and its photos are appended after the first ones in the same grid.
        currentPage++;
        mMediaEntityList.addAll(entityList);
        mPictureAdapter.setMediaList(mMediaEntityList);
        mPictureAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide switches skip onResume, so becoming visible repeats the permission check
        // and the reload from page 0.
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
