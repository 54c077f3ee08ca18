/*
 * Turns epoch milliseconds into local date-time text, building a fresh SimpleDateFormat per call
 * so threads share no formatter.
 */
package com.lorretia.zmzjz.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Epoch milliseconds as local "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ms));
    }
}
