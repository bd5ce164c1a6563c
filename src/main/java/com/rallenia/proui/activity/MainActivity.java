/*
 * Runs the start-up steps. The fragment is added first. The storage check then runs at once if
 * consent is stored, or after the privacy dialog's agree button; its exit button closes the
 * activity. Storage answers come back through two callbacks, one for the settings screen and one
 * for the runtime request. Both lead to one check, which posts true under the permission-update
 * bus key.
 */
package com.rallenia.proui.activity;

import android.content.Intent;

import com.rallenia.common.base.BaseActivity;
import com.rallenia.common.base.mvp.RefreshMvpFragment;
import com.rallenia.common.eventbus.LiveDataBus;
import com.rallenia.common.util.SPUtils;
import com.rallenia.proui.R;
import com.rallenia.proui.dialog.GetPermissionDialog;
import com.rallenia.proui.dialog.GetPermissionListener;
import com.rallenia.proui.dialog.PrivacyDialog;
import com.rallenia.proui.dialog.PrivacyListener;
import com.rallenia.proui.fragment.LocalMediaFragment;
import com.rallenia.proui.util.LiveBusConstant;

/**
 * The launcher: shows LocalMediaFragment, the privacy notice until it is agreed to, then asks for
 * storage access while it is missing, and tells the tabs once it is granted.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // After a configuration change the restored fragment is already in the container, so a new
        // one is added only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new LocalMediaFragment()).commit();
        }
        if (SPUtils.getGDPR()) {
            askStorageAccess();
            return;
        }
        PrivacyDialog privacyDialog = new PrivacyDialog(this);
        privacyDialog.setButtonListener(new PrivacyListener() {
            @Override
            public void onExitListener() {
                finish();
            }

            @Override
            public void onAgreeListener() {
                askStorageAccess();
            }
        });
        privacyDialog.showDialog();
    }

    private void askStorageAccess() {
        // Returns without showing a dialog when access is already granted, so users who granted it
        // are not asked again.
        if (RefreshMvpFragment.hasStorageAccess(this)) {
            return;
        }
        GetPermissionDialog permissionDialog = new GetPermissionDialog(this);
        permissionDialog.setButtonListener(new GetPermissionListener() {
            // Refusing does nothing here, and the activity stays open without storage access.
            @Override
            public void onRefuseListener() {
            }

            @Override
            public void onEmpowerListener() {
                RefreshMvpFragment.requestStorageAccess(MainActivity.this);
            }
        });
        permissionDialog.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onStorageAccessAnswered(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onStorageAccessAnswered(requestCode);
    }

    private void onStorageAccessAnswered(int requestCode) {
        // The request code filters out answers to other requests. Access is read fresh instead of
        // from the callback arguments, so one check serves both the settings screen and the
        // permission dialog; setValue needs the main thread, where these callbacks run.
        if (requestCode == RefreshMvpFragment.REQUEST_STORAGE_ACCESS && RefreshMvpFragment.hasStorageAccess(this)) {
            LiveDataBus.get().with(LiveBusConstant.ON_PERMISSION_UPDATE, Object.class).setValue(true);
        }
    }
}
