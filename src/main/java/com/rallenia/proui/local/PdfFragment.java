/*
 * Lists PDF documents found on the device in a vertical list, loaded page by page through
 * MediaPresenter.queryMedia. currentPage holds the number of the next page to request.
 * Pull-to-refresh, resume and becoming unhidden clear the list and restart at page 0. Pushing for
 * more asks for currentPage, and showMedia appends each non-empty page and advances the counter.
 * While checkPermission() fails, a permission panel replaces the list, and its button asks for
 * full file access.
 */
package com.rallenia.proui.local;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rallenia.common.base.mvp.RefreshMvpFragment;
import com.rallenia.common.eventbus.LiveDataBus;
import com.rallenia.common.util.LogUtils;
import com.rallenia.proui.R;
import com.rallenia.proui.entity.BaseMediaEntity;
import com.rallenia.proui.local.adapter.CommonFileAdapter;
import com.rallenia.proui.mvp.contact.MediaContract;
import com.rallenia.proui.mvp.presenter.MediaPresenter;
import com.rallenia.proui.util.Constant;
import com.rallenia.proui.util.LiveBusConstant;

import java.util.ArrayList;
import java.util.List;

public class PdfFragment extends RefreshMvpFragment<MediaPresenter> implements MediaContract.View {
    /**
     * Log tag: the class's simple name.
     */
    private final String TAG = PdfFragment.class.getSimpleName();
    private List<BaseMediaEntity> mMediaEntityList;
    private CommonFileAdapter mCommonFileAdapter;
    /**
     * Next page to request. It is reset to 0 by onPullRefresh and advanced only by showMedia after
     * a non-empty page. Because the field is volatile, a write is visible to any thread that reads
     * it afterward.
     */
    private volatile int currentPage = 0;

    @Override
    protected MediaPresenter bindPresenter() {
        return new MediaPresenter();
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        LogUtils.e(TAG, "***initWidget***");
        mSwipeRefreshLayout = getViewById(R.id.swipe_refresh);
        permissionPanel = getViewById(R.id.prompt);
        requestPermissionBtn = getViewById(R.id.get_permission);
        mRecyclerView = getViewById(R.id.news_item);
        mMediaEntityList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCommonFileAdapter = new CommonFileAdapter(getContext(), Constant.MEDIA_TYPE_PDF);
        mRecyclerView.setAdapter(mCommonFileAdapter);
        initSwipeRefresh();
        requestPermissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFullFileAccess();
            }
        });
        // After the permission state changes, re-requests the page currentPage points at, without
        // clearing the rows already shown.
        LiveDataBus.get().with(LiveBusConstant.ON_PERMISSION_UPDATE, Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object entity) {
                mPresenter.queryMedia(Constant.MEDIA_TYPE_PDF, currentPage);
            }
        });
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        mPresenter.queryMedia(Constant.MEDIA_TYPE_PDF, currentPage);
    }

    @Override
    public void onPullRefresh() {
        // Old rows are cleared and redrawn before the counter resets, so page 0 does not arrive
        // beneath stale entries.
        mMediaEntityList.clear();
        mCommonFileAdapter.setMediaList(mMediaEntityList);
        mCommonFileAdapter.notifyDataSetChanged();
        currentPage = 0;
        mPresenter.queryMedia(Constant.MEDIA_TYPE_PDF, currentPage);
    }

    @Override
    public void onPushRefresh() {
        mPresenter.queryMedia(Constant.MEDIA_TYPE_PDF, currentPage);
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
        LogUtils.e(TAG, "");
        // The counter tells which indicator is open: above zero it was a load-more, so the footer
        // closes; at zero it was a refresh, so the header closes.
        if (currentPage > 0) {
            hideFooter();
        } else {
            hideHeader();
        }
        // An empty or null page returns without advancing currentPage, so the following push
        // retries the same page.
        if (entityList == null || entityList.isEmpty()) {
            return;
        }
        // Example: page 0 returns items and currentPage becomes 1. The next push requests page 1,
        // whose items are appended after the first ones.
        currentPage++;
        mMediaEntityList.addAll(entityList);
        mCommonFileAdapter.setMediaList(mMediaEntityList);
        mCommonFileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide switches skip onResume, so visibility changes re-check permission here and
        // reload from page 0 when access is granted.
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
