/*
 * Browses the device's shared external storage one folder at a time in a vertical list. basePath
 * holds the storage root and filePath the folder on screen. Tapping a folder, tapping the leading
 * back row or pressing the system back button changes filePath, updates the path label and asks
 * MediaPresenter for that folder. showMedia then rebuilds the whole list from the answer.
 * Pull-to-refresh, resume and becoming unhidden all return to the root, and a permission panel
 * replaces the list while checkPermission() fails.
 */
package com.rallenia.proui.local;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rallenia.common.base.mvp.RefreshMvpFragment;
import com.rallenia.common.eventbus.LiveDataBus;
import com.rallenia.proui.R;
import com.rallenia.proui.entity.BaseMediaEntity;
import com.rallenia.proui.local.adapter.BaseFileAdapter;
import com.rallenia.proui.mvp.contact.MediaContract;
import com.rallenia.proui.mvp.presenter.MediaPresenter;
import com.rallenia.proui.util.Constant;
import com.rallenia.proui.util.LiveBusConstant;

import java.util.ArrayList;
import java.util.List;

public class FileFragment extends RefreshMvpFragment<MediaPresenter> implements MediaContract.View {

    /**
     * Root of external storage. Moving upward stops once filePath is no longer than this, so the
     * user cannot browse above it.
     */
    private String basePath;

    /**
     * Absolute path of the folder being listed: basePath itself or a folder below it reached by
     * taps. showMedia also reads it to decide whether to add the back row.
     */
    private String filePath;

    private List<BaseMediaEntity> mMediaEntityList;

    private BaseFileAdapter mBaseFileAdapter;

    private TextView tvFilePath;

    /**
     * Entry the user tapped most recently, stored before that folder is requested.
     */
    private BaseMediaEntity lastFileMediaEntity;

    public FileFragment() {
    }

    @Override
    protected MediaPresenter bindPresenter() {
        return new MediaPresenter();
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        tvFilePath = getViewById(R.id.file_path);
        tvFilePath.setVisibility(View.VISIBLE);
        permissionPanel = getViewById(R.id.prompt);
        requestPermissionBtn = getViewById(R.id.get_permission);
        mSwipeRefreshLayout = getViewById(R.id.swipe_refresh);
        mRecyclerView = getViewById(R.id.news_item);
        mMediaEntityList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBaseFileAdapter = new BaseFileAdapter(getContext());
        mRecyclerView.setAdapter(mBaseFileAdapter);
        // Each tap passes its position along, because getNewFileList needs it to tell the back row
        // apart from an ordinary entry.
        mBaseFileAdapter.setOnItemClickListener(new BaseFileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, BaseMediaEntity entity) {
                lastFileMediaEntity = entity;
                getNewFileList(pos, entity);
            }
        });
        initSwipeRefresh();
        requestPermissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFullFileAccess();
            }
        });
        // showMedia replaces the whole list on every answer and onPushRefresh does nothing, so no
        // load-more listener is installed.
        mSwipeRefreshLayout.setOnPushLoadMoreListener(null);
        // When the permission state changes elsewhere in the app, the storage root is listed
        // again.
        LiveDataBus.get().with(LiveBusConstant.ON_PERMISSION_UPDATE, Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object entity) {
                mPresenter.queryFileList(Constant.MEDIA_TYPE_FILE, Environment.getExternalStorageDirectory().getAbsolutePath());
            }
        });
    }

    /**
     * For the back row at position 0, moves filePath one level up; for any other folder entry,
     * moves into that folder. Either way it then requests the new folder. Null entries and entries
     * that are not folders are ignored.
     */
    private void getNewFileList(int pos, BaseMediaEntity entity) {
        if (entity != null && entity.isDir()) {
            // the "back" entry is always placed first in the list
            if (entity.getMediaType() == Constant.MEDIA_TYPE_BACK_TO_UP && pos == 0) {
                // Example: with basePath /storage/emulated/0 and filePath
                // /storage/emulated/0/Music/Rock, the last slash comes just before Rock, so the
                // substring is /storage/emulated/0/Music. At the root the length test fails and
                // nothing happens.
                int index = filePath.lastIndexOf("/");
                if (filePath.length() > basePath.length() && index > 0) {
                    String path = filePath.substring(0, index);
                    filePath = path;
                    tvFilePath.setText(path);
                    mPresenter.queryFileList(Constant.MEDIA_TYPE_FILE, path);
                }
            } else {
                filePath = entity.getFilePath();
                tvFilePath.setText(filePath);
                mPresenter.queryFileList(Constant.MEDIA_TYPE_FILE, filePath);
            }
        }

    }

    @Override
    protected void processLogic() {
        super.processLogic();
        // The root is read here and both paths start equal, so the first listing has no back row.
        basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        filePath = basePath;
        tvFilePath.setText(basePath);
        mPresenter.queryFileList(Constant.MEDIA_TYPE_FILE, filePath);
    }

    @Override
    public void onPullRefresh() {
        // Old rows are cleared and redrawn as empty before the reload, so a stale folder does not
        // stay visible while the root is queried.
        mMediaEntityList.clear();
        mBaseFileAdapter.setMediaList(mMediaEntityList);
        mBaseFileAdapter.notifyDataSetChanged();
        basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        filePath = basePath;
        tvFilePath.setText(basePath);
        mPresenter.queryFileList(Constant.MEDIA_TYPE_FILE, filePath);
    }

    @Override
    public void onPushRefresh() {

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
        hideHeader();
        if (mMediaEntityList != null) {
            mMediaEntityList.clear();
        }
        // This is the same depth test used for going back, so the back row appears only below the
        // root and the user can never step above basePath.
        int index = filePath.lastIndexOf("/");
        if (filePath.length() > basePath.length() && index > 0) {
            // The back row is added before the folder's entries so it lands at position 0, which
            // getNewFileList requires before it treats a tap as going up.
            BaseMediaEntity fileEntity = new BaseMediaEntity(Constant.MEDIA_TYPE_BACK_TO_UP, "", "", "", 0L, 0L, 0L, true);
            mMediaEntityList.add(fileEntity);
        }
        if (entityList != null && !entityList.isEmpty()) {
            mMediaEntityList.addAll(entityList);
            mBaseFileAdapter.setMediaList(mMediaEntityList);
        }
        mBaseFileAdapter.notifyDataSetChanged();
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // Enabled from attach onward, so it takes every back press while this fragment is active;
        // while another tab shows, or at the root, it hands the press on to the activity.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                int index = filePath.lastIndexOf("/");
                // Goes up a level only while this fragment's menu is visible and filePath lies
                // below the root. The path arithmetic is the same as in getNewFileList.
                if (isMenuVisible() && filePath.length() > basePath.length() && index > 0) {
                    String path = filePath.substring(0, index);
                    filePath = path;
                    tvFilePath.setText(path);
                    mPresenter.queryFileList(Constant.MEDIA_TYPE_FILE, path);
                } else {
                    // Disabling the callback first stops the dispatcher from handing this same
                    // press straight back to it. It is re-enabled afterward so the next press
                    // inside a subfolder is caught again.
                    setEnabled(false);
                    requireActivity().getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        };
        // The callback is registered with this fragment as its lifecycle owner, so the dispatcher
        // removes it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(FileFragment.this, onBackPressedCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume with permission resets to the root, so a folder opened before leaving the
        // screen is not kept.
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
