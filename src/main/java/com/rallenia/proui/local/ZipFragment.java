/*
 * Shows a paged list of zip-type entries from MediaPresenter with Constant.MEDIA_TYPE_ZIP,
 * displayed through CommonFileAdapter. The fragment resets to page 0 on pull refresh, resume and
 * unhide, and loads the page at currentPage on push refresh and on the permission-update event.
 * Replies pass through showMedia, which hides the matching indicator, appends the rows and
 * advances the counter.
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
import com.rallenia.proui.local.adapter.CommonFileAdapter;
import com.rallenia.proui.mvp.contact.MediaContract;
import com.rallenia.proui.mvp.presenter.MediaPresenter;
import com.rallenia.proui.util.Constant;
import com.rallenia.proui.util.LiveBusConstant;

import java.util.ArrayList;
import java.util.List;

public class ZipFragment extends RefreshMvpFragment<MediaPresenter> implements MediaContract.View {

    private CommonFileAdapter mCommonFileAdapter;
    /**
     * The accumulated rows of all pages; only onPullRefresh empties it.
     */
    private List<BaseMediaEntity> mMediaEntityList;

    private volatile int currentPage = 0;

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
        mCommonFileAdapter = new CommonFileAdapter(getContext(), Constant.MEDIA_TYPE_ZIP);
        mRecyclerView.setAdapter(mCommonFileAdapter);
        initSwipeRefresh();
        requestPermissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFullFileAccess();
            }
        });

        LiveDataBus.get()
                .with(LiveBusConstant.ON_PERMISSION_UPDATE, Object.class)
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object selectedResEntity) {
                        mPresenter.queryMedia(Constant.MEDIA_TYPE_ZIP, currentPage);
                    }
                });
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        // The first query uses currentPage, which is 0 unless a reply has already advanced it.
        mPresenter.queryMedia(Constant.MEDIA_TYPE_ZIP, currentPage);
    }

    @Override
    public void onPullRefresh() {
        // The old rows are cleared from the adapter before the counter returns to 0 and page 0 is
        // requested.
        mMediaEntityList.clear();
        mCommonFileAdapter.setMediaList(mMediaEntityList);
        mCommonFileAdapter.notifyDataSetChanged();
        currentPage = 0;
        mPresenter.queryMedia(Constant.MEDIA_TYPE_ZIP, currentPage);
    }

    @Override
    public void onPushRefresh() {
        // Because currentPage advances only on a non-empty reply, an empty reply makes a later
        // push refresh ask for the same page again.
        mPresenter.queryMedia(Constant.MEDIA_TYPE_ZIP, currentPage);
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_refresh_list;
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void showMedia(List<BaseMediaEntity> mediaEntityList) {
        // When no page has been appended yet, the reply is treated as the first-page load and the
        // header is hidden; otherwise the footer is.
        if (currentPage > 0) {
            hideFooter();
        } else {
            hideHeader();
        }
        // A null or empty reply leaves the list and currentPage unchanged.
        if (mediaEntityList != null && !mediaEntityList.isEmpty()) {
            currentPage++;
            mMediaEntityList.addAll(mediaEntityList);
            mCommonFileAdapter.setMediaList(mMediaEntityList);
            mCommonFileAdapter.notifyDataSetChanged();
        }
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

    @Override
    public void onResume() {
        super.onResume();
        // When permission is granted, each resume reloads the list from page 0; when it is not,
        // the permission panel replaces the list.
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
