/*
 * Deletes files or whole directory trees, and works out a file's MIME type or extension from its
 * path. The MIME lookup tries the shared media helper first, then Android's extension map, then an
 * extension cut by hand with an FLV override.
 */
package com.rallenia.common.util.file;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.rallenia.common.util.LogUtils;
import com.rallenia.common.util.MediaUtils;

import java.io.File;

public class CommonFileUtil {


    /**
     * Returns false only when the walk throws, such as the NullPointerException from new
     * File(null).
     */
    public static boolean deleteFile(String path) {
        try {
            deleteRecursive(new File(path));
        }catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Children go first because a directory can only be removed once it is empty; listFiles gives
     * null for an unreadable directory, and its contents are then left in place.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

    public static String getFileMimeType(final String path) {
        String type = MediaUtils.getMimeType(path);
        if (TextUtils.isEmpty(type)) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(path));
        }
        LogUtils.d("CommonFileUtil", "isVideoFile type=" + type + ",path=" + path);
        if (TextUtils.isEmpty(type)) {
            if (TextUtils.isEmpty(path)) {
                return "";
            }
            // Without a dot, lastIndexOf yields -1, so format becomes the whole path; for
            // "clip.f4v" format is "f4v", and the FLV type below replaces any map result.
            String format = path.substring(path.lastIndexOf(".") + 1);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    format);
            if (TextUtils.equals("f4v", format) || TextUtils.equals("flv", format)) {
                type = "video/x-flv";
            }
            LogUtils.d("CommonFileUtil", "isVideoFile type 2=" + type + ",format=" + format);
        }
        return type;
    }

    public static String getExtension(String filename) {
        if (filename == null || filename.length() == 0) {
            return "";
        }
        // The dot is kept and only the last one counts: "a.tar.gz" gives ".gz", and "notes" gives
        // "".
        int dot = filename.lastIndexOf(".");
        if (dot >= 0) {
            return filename.substring(dot);
        }
        return "";
    }
}
