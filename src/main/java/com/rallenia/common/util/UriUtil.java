/*
 * Tells plain paths and file URIs apart from media-store content URIs, and turns a string of
 * either form into a Uri.
 */
package com.rallenia.common.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class UriUtil {

    /**
     * A file:// URI or a plain absolute path, as XCompatFile hands on for its children.
     */
    public static boolean isFileUri(String uri) {
        return uri != null && (uri.startsWith("/") || uri.startsWith(ContentResolver.SCHEME_FILE + ":"));
    }

    public static Uri createUri(String uri) {
        return uri.startsWith("/") ? Uri.fromFile(new File(uri)) : Uri.parse(uri);
    }

    public static boolean isMediaUri(String uri) {
        return uri != null && isMediaUri(Uri.parse(uri));
    }

    public static boolean isMediaUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }
}
