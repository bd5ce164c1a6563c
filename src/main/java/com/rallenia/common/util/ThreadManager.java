/*
 * Posts work to the main thread's queue, so it runs later even when called from that thread.
 */
package com.rallenia.common.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

    public static void executeOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
