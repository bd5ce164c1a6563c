/*
 * Shows the device's music items in a vertical list, loaded page by page through
 * MediaPresenter.queryMedia. currentPage holds the number of the next page to request.
 * Pull-to-refresh, resume and becoming unhidden clear the list and restart at page 0. Pushing for
 * more asks for currentPage, and showMedia appends each non-empty page and advances the counter.
 * While checkPermission() fails, the list is hidden behind a permission panel.
 */
package com.rallenia.proui.local;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rallenia.common.base.mvp.RefreshMvpFragment;
import com.rallenia.common.eventbus.LiveDataBus;
import com.rallenia.proui.R;
import com.rallenia.proui.entity.BaseMediaEntity;
import com.rallenia.proui.local.adapter.MutilMediaAdapter;
import com.rallenia.proui.mvp.contact.MediaContract;
import com.rallenia.proui.mvp.presenter.MediaPresenter;
import com.rallenia.proui.util.Constant;
import com.rallenia.proui.util.LiveBusConstant;

import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends RefreshMvpFragment<MediaPresenter> implements MediaContract.View {
    private ArrayList<BaseMediaEntity> mMediaEntityList;
    private MutilMediaAdapter mMediaAdapter;
    /**
     * Next page to request. It starts at 0, is reset by onPullRefresh and is advanced only by
     * showMedia. Because the field is volatile, a write is visible to any thread that reads it
     * afterward.
     */
    private volatile int currentPage = 0;

    public MusicFragment() {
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
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMediaAdapter = new MutilMediaAdapter(getContext(), Constant.MEDIA_TYPE_MUSIC);
        mRecyclerView.setAdapter(mMediaAdapter);
        initSwipeRefresh();
        requestPermissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFullFileAccess();
            }
        });
        // After the permission state changes, re-requests whichever page currentPage points at.
        LiveDataBus.get().with(LiveBusConstant.ON_PERMISSION_UPDATE, Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object entity) {
                mPresenter.queryMedia(Constant.MEDIA_TYPE_MUSIC, currentPage);
            }
        });
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        mPresenter.queryMedia(Constant.MEDIA_TYPE_MUSIC, currentPage);

    }

    @Override
    public void onPullRefresh() {
        // The screen is emptied before the counter is reset, so page 0 never appears beneath rows
        // from the previous load.
        mMediaEntityList.clear();
        mMediaAdapter.setMediaList(mMediaEntityList);
        mMediaAdapter.notifyDataSetChanged();
        currentPage = 0;
        mPresenter.queryMedia(Constant.MEDIA_TYPE_MUSIC, currentPage);
    }

    @Override
    public void onPushRefresh() {
        mPresenter.queryMedia(Constant.MEDIA_TYPE_MUSIC, currentPage);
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
        // A page above zero came from load-more, so the footer indicator is closed. Page 0 came
        // from pull-to-refresh, so the header is closed.
        if (currentPage > 0) {
            hideFooter();
        } else {
            hideHeader();
        }
        // An empty or null page leaves currentPage unchanged, so the next push asks for the same
        // page again.
        if (entityList == null || entityList.isEmpty()) {
            return;
        }
        // Example: page 0 returns items and currentPage becomes 1. The next push then requests
        // page 1, and its items are appended after the first ones.
        currentPage++;
        mMediaEntityList.addAll(entityList);
        mMediaAdapter.setMediaList(mMediaEntityList);
        mMediaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Show and hide switches skip onResume, so this repeats its permission check and its
        // reload from page 0.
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
