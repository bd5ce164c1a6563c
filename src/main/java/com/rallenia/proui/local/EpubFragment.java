/*
 * Lists EPUB files through a CommonFileAdapter configured for MEDIA_TYPE_EPUB, fetching pages from
 * MediaPresenter. Pages are requested on first load, on pull and push refresh, on a
 * permission-update event, and on resume or re-show when permission is held. showMedia appends
 * each non-empty reply to the list the adapter shows and bumps currentPage. Without permission the
 * refresh layout is hidden and a panel with a request button is shown.
 */
package com.rallenia.proui.local;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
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

public class EpubFragment extends RefreshMvpFragment<MediaPresenter> implements MediaContract.View {
    private CommonFileAdapter mCommonFileAdapter;
    private List<BaseMediaEntity> mMediaEntityList;
    /**
     * Page index sent with each query. Pull refresh sets it to 0, and only a reply with at least
     * one item moves it forward.
     */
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
        mCommonFileAdapter = new CommonFileAdapter(getContext(), Constant.MEDIA_TYPE_EPUB);
        mRecyclerView.setAdapter(mCommonFileAdapter);
        initSwipeRefresh();
        requestPermissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFullFileAccess();
            }
        });
        // The permission-update event re-queries the current page and keeps existing items, so any
        // results it returns are added to the end of the list.
        LiveDataBus.get().with(LiveBusConstant.ON_PERMISSION_UPDATE, Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object selectedResEntity) {
                mPresenter.queryMedia(Constant.MEDIA_TYPE_EPUB, currentPage);
            }
        });
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        mPresenter.queryMedia(Constant.MEDIA_TYPE_EPUB, currentPage);
    }


    @Override
    public void onPullRefresh() {
        // The list is cleared and the adapter notified before querying, so old items vanish
        // immediately; currentPage returns to 0 for a fresh first page.
        mMediaEntityList.clear();
        mCommonFileAdapter.setMediaList(mMediaEntityList);
        mCommonFileAdapter.notifyDataSetChanged();
        currentPage = 0;
        mPresenter.queryMedia(Constant.MEDIA_TYPE_EPUB, currentPage);
    }

    @Override
    public void onPushRefresh() {
        // Loads more items from currentPage. After an empty reply that index is unchanged, so the
        // same page is tried again.
        mPresenter.queryMedia(Constant.MEDIA_TYPE_EPUB, currentPage);
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_refresh_list;
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void showMedia(List<BaseMediaEntity> mediaEntityList) {
        // Chooses which indicator to hide from the page just requested: page 0 hides the header,
        // any higher page the footer.
        if (currentPage > 0) {
            hideFooter();
        } else {
            hideHeader();
        }
        // Null or empty replies change neither the list nor the page; with three items on page 0,
        // currentPage becomes 1 and the list grows by three.
        if (null != mediaEntityList && !mediaEntityList.isEmpty()) {
            currentPage++;
            mMediaEntityList.addAll(mediaEntityList);
            mCommonFileAdapter.setMediaList(mMediaEntityList);
            mCommonFileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible it reloads from page 0 if permission is held, or shows
        // the permission panel otherwise.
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
        // Every resume repeats the permission check, so returning with permission always restarts
        // the list from page 0.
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
