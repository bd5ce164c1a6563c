/*
 * Callbacks for the open and share buttons of FileOpenDialog.
 */
package com.rallenia.proui.dialog;

public interface FileOpenListener {
    /**
    * 打开文件
    * */
    void onOpenListener();

    /**
    * 分享文件
    * */
    void onShareListener();

}
