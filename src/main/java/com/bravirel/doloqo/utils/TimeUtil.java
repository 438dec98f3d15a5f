package com.bravirel.doloqo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times given in milliseconds, in the device's time zone.
 */
public class TimeUtil {

    /**
     * The day, e.g. "2018-03-05"; used to group records by day.
     */
    public static String formatNormalDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /**
     * Date and time of an order or a payment, e.g. "2018-03-05 14:07:09".
     */
    public static String formatOrderDate(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /**
     * The day a bill falls due or was repaid, e.g. "2018-03-05".
     */
    public static String formatGiveBackDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /**
     * Short date and time of a message, e.g. "03-05 14:07".
     */
    public static String formatDateDes(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
