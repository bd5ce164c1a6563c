/*
 * Shared string constants for the app's storage paths and its share link.
 */
package com.rallenia.common.util;

public class XSConfig {
    public static final String STORAGE_ROOT_DIRECTORY_PREFIX = "/storage/emulated/0/";
    public static final String ROOT_DIRECTORY = "XShare Files";
    public static final String ROOT_DIRECTORY_PREFIX = "/" + ROOT_DIRECTORY;
    /**
     * Resolves to "/storage/emulated/0/XShare Files".
     */
    public static final String SAVE_PARENT_DIRECTORY = STORAGE_ROOT_DIRECTORY_PREFIX + ROOT_DIRECTORY;
    /**
     * 下载目录名
     */
    public static final String DOWNLOAD_NAME = "download";
    /**
     * Resolves to the save directory followed by "/download".
     */
    public static final String DOWNLOAD_PARENT_DIRECTORY = SAVE_PARENT_DIRECTORY + "/" + DOWNLOAD_NAME;

    public static final String SHARE_APP_URL = "https://play.google.com/store/apps/details?id=com.infinix.xshare&referrer=utm_source%3Dshare_link";
}
