/*
 * Screen helpers: the layout direction of the default locale, the screen width in pixels, and
 * conversion from dp to pixels.
 */
package com.rallenia.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class ScreenUtils {

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5, which is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
