/*
 * Builds a Uri for a file so it can be opened. APK files get a content Uri from FileProvider under
 * a fixed authority, with a path-based Uri as the fallback. Every other file is looked up in the
 * MediaStore files table by its path. isApk, isAudio and isVideo classify a file by its name or
 * MIME string. Both getProviderUri overloads share this flow and may return null.
 */
package com.rallenia.common.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.rallenia.common.util.file.XCompatFile;

import java.io.File;

public class AdapterClickAction {


    /**
     * Takes the APK branch when mFileRealName ends in ".apk" or mMimeType is exactly "apks";
     * otherwise it resolves mFilePath, not mFile, through the media store.
     */
    public static Uri getProviderUri(Context context, File mFile, String mFilePath, String mFileRealName, String mMimeType) {

        if (AdapterClickAction.isApk(mFileRealName, mMimeType)) {
            Uri out = null;
            try {
                // getUriForFile throws when the file lies outside the provider's configured paths;
                // the catch then parses the bare path as a Uri, and out stays null only if that
                // also fails.
                out = FileProvider.getUriForFile(context, "com.rallenia.common.fileProvider", mFile);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    out = Uri.parse(mFile.getPath());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            return out;
        } else {
            // 通过文件路径 打开 相应的应用方式
            return AdapterClickAction.getItemContentUri(context, mFilePath);

        }
    }



    /**
     * Same flow as the File overload, but it builds a File from getSimplePath for FileProvider,
     * falls back to the object's own getUri, and uses getSimplePath for the media store lookup.
     */
    public static Uri getProviderUri(Context context, XCompatFile mFile, String mFilePath, String mFileRealName, String mMimeType) {

        if (AdapterClickAction.isApk(mFileRealName, mMimeType)) {
            Uri out = null;
            try {
                out = FileProvider.getUriForFile(context, "com.rallenia.common.fileProvider", new File(mFile.getSimplePath()));
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    out = mFile.getUri();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            return out;
        } else {
            // 通过文件路径 打开 相应的应用方式
            return AdapterClickAction.getItemContentUri(context, mFile.getSimplePath());

        }
    }



    /**
     * 根据文件路径获取媒体库中的内容 Uri
     *
     * @param fileUri 文件绝对路径
     * @return 内容 Uri，未找到时为 null
     */
    public static Uri getItemContentUri(Context context, String fileUri) {
        Cursor cursor = null;
        try {
            String[] mediaColumns = {MediaStore.Files.FileColumns._ID};
            Uri queryUri = MediaStore.Files.getContentUri("external");
            String providerName = "com.android.providers.media.MediaProvider";
            context.grantUriPermission(providerName, queryUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Matches the DATA column exactly against the given path, so a file the media store
            // has not indexed yields no row and a null result.
            cursor = context.getContentResolver().query(queryUri, mediaColumns, MediaStore.Video.Media.DATA + " = ?", new String[]{fileUri}, null);
            Uri out = null;
            if (cursor != null && cursor.moveToNext()) {
                int columnId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                if (columnId != 0) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                    out = Uri.withAppendedPath(queryUri, String.valueOf(id));
                }
            }
            return out;
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }
        // Reached only after an exception; the cursor is closed in finally before this null is
        // returned.
        return null;
    }


    /**
     * 文件类型为 apk 安装包
     */
    public static boolean isApk(String filePath, String mimeType) {
        // endsWith is case-sensitive, so "App.APK" matches only if the MIME string is "apks"; a
        // null path is allowed and counts as no match.
        return (filePath != null && filePath.endsWith(".apk")) || TextUtils.equals(mimeType, "apks");
    }

    /**
     * 文件类型为 音频
     */
    public static boolean isAudio(String mimeType) {
        // Null or empty MIME strings give false here and in isVideo.
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("audio/");
    }

    /**
     * 文件类型为 视频
     */
    public static boolean isVideo(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/");
    }
}
