package com.rallenia.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Milliseconds as a local date and time, e.g. "2024-05-01 13:45".
     */
    public static String longToStr(long millis) {
        // A new formatter each call, as SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
