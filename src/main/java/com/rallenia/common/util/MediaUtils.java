/*
 * Media helpers: an extension-to-MIME table read by getMimeType through getExtension, and a
 * MediaStore lookup that turns a picture or video path into its row id. It also has video-duration
 * readers built on MediaMetadataRetriever, which release the retriever on every path. The table is
 * filled once when the class loads and is a public, mutable HashMap shared by all callers.
 * unSupportMusic flags some audio types by name.
 */
package com.rallenia.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MediaUtils {

    /**
     * Keys are lowercase extensions with their leading dot, matching what getExtension returns;
     * lookups are case-sensitive, so ".JPG" finds nothing.
     */
    public static final Map<String, String> MEIE_TYPE = new HashMap<String, String>();

    //定义图片类型
    public static final int RESULT_PICTURE = 1;

    //定义视频类型
    public static final int RESULT_VIDEO = 2;

    static {
        MEIE_TYPE.put(".png", "image/png");
        MEIE_TYPE.put(".gif", "image/gif");
        MEIE_TYPE.put(".jpg", "image/jpeg");
        MEIE_TYPE.put(".jpeg", "image/jpeg");
        MEIE_TYPE.put(".bmp", "image/bmp");
        MEIE_TYPE.put(".wbmp", "image/wbmp");
        MEIE_TYPE.put(".mp3", "audio/mp3");
        MEIE_TYPE.put(".wav", "audio/wav");
        MEIE_TYPE.put(".ogg", "audio/x-ogg");
        MEIE_TYPE.put(".mid", "audio/mid");
        MEIE_TYPE.put(".midi", "audio/midi");
        MEIE_TYPE.put(".wma", "audio/wma");
        MEIE_TYPE.put(".aac", "audio/aac");
        MEIE_TYPE.put(".ra", "audio/ra");
        MEIE_TYPE.put(".amr", "audio/amr");
        MEIE_TYPE.put(".au", "audio/au");
        MEIE_TYPE.put(".aiff", "audio/aiff");
        // This second put for ".ogg" replaces the earlier one, so getMimeType returns "audio/ogg"
        // for it.
        MEIE_TYPE.put(".ogg", "audio/ogg");
        MEIE_TYPE.put(".ogm", "audio/ogm");
        MEIE_TYPE.put(".m4a", "audio/m4a");
        MEIE_TYPE.put(".f4a", "audio/f4a");
        MEIE_TYPE.put(".flac", "audio/flac");
        MEIE_TYPE.put(".ape", "audio/x-ape");
        MEIE_TYPE.put(".mpeg", "video/mpeg");
        MEIE_TYPE.put(".rm", "video/rm");
        MEIE_TYPE.put(".rmvb", "video/rmvb");
        MEIE_TYPE.put(".avi", "video/avi");
        MEIE_TYPE.put(".wmv", "video/wmv");
        MEIE_TYPE.put(".mp4", "video/mp4");
        MEIE_TYPE.put(".3gp", "video/3gp");
        MEIE_TYPE.put(".m4v", "video/m4v");
        MEIE_TYPE.put(".flv", "video/flv");
        MEIE_TYPE.put(".fla", "video/fla");
        MEIE_TYPE.put(".f4v", "video/f4v");
        MEIE_TYPE.put(".mov", "video/mov");
        MEIE_TYPE.put(".mpg", "video/mpg");
        MEIE_TYPE.put(".asf", "video/asf");
        MEIE_TYPE.put(".rv", "video/rv");
        MEIE_TYPE.put(".mkv", "video/x-matroska");
        MEIE_TYPE.put(".jar", "application/java-archive");
        MEIE_TYPE.put(".jad", "text/vnd.sun.j2me.app-descriptor");
        MEIE_TYPE.put(".htm", "text/html");
        MEIE_TYPE.put(".html", "text/html");
        MEIE_TYPE.put(".php", "text/php");
        MEIE_TYPE.put(".txt", "text/plain");
        MEIE_TYPE.put(".csv", "text/csv");
        MEIE_TYPE.put(".xml", "text/xml");
        MEIE_TYPE.put(".vcf", "contacts/vcf");

        MEIE_TYPE.put(".apk", "application/vnd.android.package-archive");
        // ".lca" is given the same package-archive MIME as ".apk".
        MEIE_TYPE.put(".lca", "application/vnd.android.package-archive");
        MEIE_TYPE.put(".doc", "application/doc");
        MEIE_TYPE.put(".docx", "application/docx");
        MEIE_TYPE.put(".ppt", "application/ppt");
        MEIE_TYPE.put(".pptx", "application/pptx");
        MEIE_TYPE.put(".xls", "application/xls");
        MEIE_TYPE.put(".xlsx", "application/xlsx");
        MEIE_TYPE.put(".pdf", "application/pdf");
        MEIE_TYPE.put(".epub", "application/epub+zip");
        MEIE_TYPE.put(".zip", "compressor/zip");
        MEIE_TYPE.put(".rar", "compressor/rar");
        MEIE_TYPE.put(".gz", "application/gzip");


        MEIE_TYPE.put(".ics", "ics/calendar");
        MEIE_TYPE.put(".p12", "application/x-pkcs12");

        MEIE_TYPE.put(".cer", "application/x-x509-ca-cert");
        MEIE_TYPE.put(".crt", "application/x-x509-ca-cert");
    }

    /**
     * Returns "" rather than null for unknown or missing extensions; e.g. "/sdcard/a/clip.mp4"
     * gives ".mp4" and then "video/mp4", while "notes" gives "".
     */
    public static String getMimeType(String fileUrl) {
        String type = "";
        String end = getExtension(fileUrl);
        if (MEIE_TYPE.containsKey(end)) {
            type = MEIE_TYPE.get(end);
        }
        return type;

    }

    public static String getExtension(String uri) {
        if (uri == null || uri.length() == 0) {
            return "";
        }

        // Takes everything from the last dot on, so "backup.tar.gz" gives ".gz"; a dot in a folder
        // name with none after it, as in "dir.v2/file", gives ".v2/file".
        int dot = uri.lastIndexOf(".");
        if (dot >= 0) {
            return uri.substring(dot);
        } else {
            return "";
        }
    }

    // 获取媒体数据库文件信息ID
    public static long getMediaId(Context context, String cameraPhotoPath, int type) {
        long id = -1;
        Uri uri = Uri.parse(cameraPhotoPath);
        Cursor cursor = null;
        try {
            if (uri != null) {
                String filePath = uri.getPath();
                ContentResolver cr = context.getContentResolver();
                if (type == RESULT_PICTURE) {
                    cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                    if (null != cursor && cursor.moveToFirst()) {
                        int idindex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                        id = cursor.getLong(idindex);
                    }
                } else if (type == RESULT_VIDEO) {
                    cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ", new String[]{filePath}, null);
                    if (null != cursor && cursor.moveToFirst()) {
                        int idindex = cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);
                        id = cursor.getLong(idindex);
                    }
                }
            }
            return id;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Returns the duration in milliseconds as the retriever reports it; any failure is printed and
     * yields 0, including missing metadata, where parseInt receives null.
     */
    public static long getLocalVideoDuration(Context context, Uri path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(context, path);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Integer.parseInt(duration);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finally runs even after the return above, so the retriever is released on success
            // and on failure.
            release(mmr);
        }
        return 0;
    }

    public static long getLocalVideoDuration(String path) {
        // A null or empty path returns 0 before any retriever is created.
        if (TextUtils.isEmpty(path)) return 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Integer.parseInt(duration);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release(mmr);
        }
        return 0;
    }

    /**
     * Errors from release are only printed, so they never replace the caller's result.
     */
    private static void release(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive substring test on the whole string, e.g. "Voice.AMR" and "audio/x-ogg" both
     * give true; a null argument throws NullPointerException.
     */
    public static boolean unSupportMusic(String fileTypeName) {
        return fileTypeName.toLowerCase().contains("amr") || fileTypeName.toLowerCase().contains("wav") || fileTypeName.toLowerCase().contains("ogg");
    }
}
