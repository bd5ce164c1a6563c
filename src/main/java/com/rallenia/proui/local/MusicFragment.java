package com.rallenia.proui.local;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenia.common.base.mvp.RefreshMvpFragment;
import com.rallenia.common.eventbus.LiveDataBus;
import com.rallenia.common.widget.SuperSwipeRefreshLayout;
import com.rallenia.proui.R;
import com.rallenia.proui.entity.BaseMediaEntity;
import com.rallenia.proui.local.adapter.MutilMediaAdapter;
import com.rallenia.proui.mvp.contact.MediaContract;
import com.rallenia.proui.mvp.presenter.MediaPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of media type 106. currentPage counts pages that returned at least one item and is
 * the page number for the next query.
 */
public class MusicFragment extends RefreshMvpFragment<MediaPresenter> implements MediaContract.View {
    private ArrayList<BaseMediaEntity> mMediaEntityList;
    private MutilMediaAdapter mCommonFileAdapter;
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
        mSwipeRefreshLayout = (SuperSwipeRefreshLayout) getViewById(R.id.swipe_refresh);
        mRecyclerView = (RecyclerView) getViewById(R.id.news_item);
        permissionPanel = (LinearLayout) getViewById(R.id.prompt);
        requestPermissionBtn = (Button) getViewById(R.id.get_permission);
        mMediaEntityList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCommonFileAdapter = new MutilMediaAdapter(getContext(), 106);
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
                // Re-queries with the current page rather than page 0, so after a permission grant
                // the result is appended to the rows already held.
                mPresenter.queryMedia(106, currentPage);
            }
        });
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        mPresenter.queryMedia(106, currentPage);

    }

    /**
     * Clears before resetting the page so a result for page 0 never appends to old rows.
     */
    @Override
    public void onPullRefresh() {
        mMediaEntityList.clear();
        mCommonFileAdapter.setAudioList(mMediaEntityList);
        mCommonFileAdapter.notifyDataSetChanged();
        currentPage = 0;
        mPresenter.queryMedia(106, currentPage);
    }

    /**
     * Load-more asks for the page after the last non-empty one; if that page comes back empty, the
     * counter stays and the next push asks for it again.
     */
    @Override
    public void onPushRefresh() {
        mPresenter.queryMedia(106, currentPage);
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
     * The page counter decides which refresh indicator to hide: the footer while loading more, the
     * header on the first page.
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
        // Advanced only on a non-empty result, so an empty page never moves past the end.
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
     * Resume with permission always reloads from page 0, discarding pages already loaded.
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
