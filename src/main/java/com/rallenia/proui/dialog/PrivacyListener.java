/*
 * Callbacks for the exit and agree buttons of PrivacyDialog.
 */
package com.rallenia.proui.dialog;

public interface PrivacyListener {
    /**
    * 退出
    * */
    void onExitListener();

    /**
    * 同意
    * */
    void onAgreeListener();

}
