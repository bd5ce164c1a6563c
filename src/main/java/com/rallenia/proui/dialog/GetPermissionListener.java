/*
 * Callbacks for the refuse and empower buttons of GetPermissionDialog.
 */
package com.rallenia.proui.dialog;

public interface GetPermissionListener {
    /**
    * 拒绝
    * */
    void onRefuseListener();

    /**
    * 授权
    * */
    void onEmpowerListener();

}
