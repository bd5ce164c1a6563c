/*
 * Looks up colour resources through the application instance, for code that has no Context.
 */
package com.rallenia.common.util;

import androidx.core.content.ContextCompat;

import com.rallenia.common.base.BaseApplication;

public class ResouresUtils {

    public static int getColor(int colorId) {
        return ContextCompat.getColor(BaseApplication.getApplication(), colorId);
    }
}
