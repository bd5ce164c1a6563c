/*
 * Hands a file, given by its path, to another app. showOpenDialog lets the user choose between
 * viewing and sharing it. Viewing and the openPdf, openWord, openExcel and openPpt shortcuts all
 * go through openFile with a MIME type that is either derived from the path or fixed. Both viewing
 * and sharing turn the path into a content URI with getUri and launch the intent through start.
 */
package com.rallenia.proui.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rallenia.common.util.AdapterClickAction;
import com.rallenia.common.util.LogUtils;
import com.rallenia.common.util.file.CommonFileUtil;
import com.rallenia.proui.dialog.FileOpenDialog;
import com.rallenia.proui.dialog.FileOpenListener;

import java.io.File;

/**
 * Hands files to other apps: to a viewer for their type, or to share.
 */
public class FileOpertUtil {

    private static final String TAG = "FileOpertUtil";

    /**
     * Asks whether to open or to share the file.
     */
    public static void showOpenDialog(Context context, int mediaType, String path) {
        FileOpenDialog dialog = new FileOpenDialog(context);
        dialog.setButtonListener(new FileOpenListener() {
            @Override
            public void onOpenListener() {
                // Here the MIME type is derived from the path; the shortcuts below pass a fixed
                // one instead.
                openFile(context, path, CommonFileUtil.getFileMimeType(path));
            }

            @Override
            public void onShareListener() {
                String mimeType = CommonFileUtil.getFileMimeType(path);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(mimeType);
                intent.putExtra(Intent.EXTRA_STREAM, getUri(context, path, mimeType));
                // Without this flag the receiving app could not read the content URI it is handed.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                start(context, intent);
            }
        });
        dialog.showDialog();
    }

    public static void openPdf(Context context, String path) {
        openFile(context, path, Constant.QUERY_PDF);
    }

    public static void openWord(Context context, String path) {
        openFile(context, path, Constant.QUERY_DOC_WORD);
    }

    public static void openExcel(Context context, String path) {
        openFile(context, path, Constant.QUERY_DOC_EXCEL);
    }

    public static void openPpt(Context context, String path) {
        openFile(context, path, Constant.QUERY_DOC_PPT);
    }

    private static void openFile(Context context, String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setDataAndType sets both at once, because setData and setType each clear the other's
        // value.
        intent.setDataAndType(getUri(context, path, mimeType), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    private static Uri getUri(Context context, String path, String mimeType) {
        File file = new File(path);
        return AdapterClickAction.getProviderUri(context, file, path, file.getName(), mimeType);
    }

    private static void start(Context context, Intent intent) {
        try {
            // When no installed app takes the intent, the error is logged and the call returns
            // normally, so callers get no signal.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "no app for " + intent, e);
        }
    }
}
