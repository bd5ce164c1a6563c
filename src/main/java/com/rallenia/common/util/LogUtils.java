/*
 * Static wrappers that forward each level's message, with or without a Throwable, to
 * android.util.Log under the given tag.
 */
package com.rallenia.common.util;

public final class LogUtils {
    /**
     * Compile-time switch checked by every method; while it is true each call is forwarded, and
     * setting it to false turns all of them into no-ops.
     */
    private static final boolean DEBUG = true;

    public static void e(String tag, String msg) {
        // Appending "" turns a null tag into the string "null" before it reaches Log.
        if (DEBUG) android.util.Log.e(tag + "", msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG) android.util.Log.e(tag + "", msg, tr);
    }

    public static void w(String tag, String msg) {
        if (DEBUG) android.util.Log.w(tag + "", msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (DEBUG) android.util.Log.w(tag + "", msg, tr);
    }


    public static void i(String tag, String msg) {
        if (DEBUG) android.util.Log.i(tag + "", msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (DEBUG) android.util.Log.i(tag + "", msg, tr);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) android.util.Log.d(tag + "", msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (DEBUG) android.util.Log.d(tag + "", msg, tr);
    }

    public static void v(String tag, String msg) {
        if (DEBUG) android.util.Log.v(tag + "", msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (DEBUG) android.util.Log.v(tag + "", msg, tr);
    }
}
