package com.rallenia.common.base.mvp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallenia.common.base.BaseFragment;
import com.rallenia.common.permissions.PermissionCheckUtils;
import com.rallenia.common.widget.SuperSwipeRefreshLayout;

/**
 * A list screen with pull-to-refresh, load-more and a panel that asks for storage access. The
 * presenter from bindPresenter is attached before initWidget and detached with the view.
 */
public abstract class RefreshMvpFragment<P extends BaseContract.BasePresenter> extends BaseFragment
        implements BaseContract.BaseView {

    /**
     * Request code of the storage access request, for the activity's result callbacks.
     */
    public static final int REQUEST_STORAGE_ACCESS = 1001;

    protected P mPresenter;
    protected SuperSwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected LinearLayout permissionPanel;
    protected Button requestPermissionBtn;

    protected abstract P bindPresenter();

    public abstract void onPullRefresh();

    public abstract void onPushRefresh();

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The presenter is attached before super, because super runs initWidget and processLogic,
        // which may already use mPresenter.
        mPresenter = bindPresenter();
        mPresenter.attachView(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this a presenter such as RxPresenter holds no view, so its late callbacks find
        // mView null.
        mPresenter.detachView();
    }

    /**
     * mSwipeRefreshLayout must be set first, for example in initWidget.
     */
    protected void initSwipeRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPullRefresh();
            }
        });
        // The layout calls onLoadMore only while this listener is set.
        mSwipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onPushRefresh();
            }
        });
    }

    /**
     * Ends the pull-down indicator; call it once a pull refresh finishes.
     */
    protected void hideHeader() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Ends load-more; until this runs the layout starts no further load-more.
     */
    protected void hideFooter() {
        mSwipeRefreshLayout.setLoadMore(false);
    }

    protected boolean checkPermission() {
        return hasStorageAccess(getContext());
    }

    protected void requestFullFileAccess() {
        requestStorageAccess(requireActivity());
    }

    /**
     * All-files access from Android 11, the storage permissions before it.
     */
    public static boolean hasStorageAccess(Context context) {
        // From Android 11 only all-files access counts; the runtime storage permissions alone do
        // not make this true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return PermissionCheckUtils.checkStorage(context);
    }

    /**
     * Opens this app's all-files access settings from Android 11, asks for the storage permissions
     * before it; either way the answer comes back to the activity under REQUEST_STORAGE_ACCESS.
     */
    public static void requestStorageAccess(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            // The settings screen answers through onActivityResult, not
            // onRequestPermissionsResult.
            activity.startActivityForResult(intent, REQUEST_STORAGE_ACCESS);
        } else {
            // Both permissions are asked for together; the answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_ACCESS);
        }
    }
}
