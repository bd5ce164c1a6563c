/*
 * Reads and writes the privacy-consent flag in the private "config" preferences file, reached
 * through the application instance.
 */
package com.rallenia.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallenia.common.base.BaseApplication;

/**
 * Settings kept in the app's SharedPreferences.
 */
public class SPUtils {

    private static final String NAME = "config";
    private static final String KEY_GDPR = "gdpr";

    private static SharedPreferences preferences() {
        return BaseApplication.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether the privacy notice was agreed to.
     */
    public static boolean getGDPR() {
        // Stays false until setGDPR is first called, so a fresh install counts as not agreed.
        return preferences().getBoolean(KEY_GDPR, false);
    }

    public static void setGDPR(boolean agreed) {
        // apply writes to disk in the background, but the new value can be read at once.
        preferences().edit().putBoolean(KEY_GDPR, agreed).apply();
    }
}
