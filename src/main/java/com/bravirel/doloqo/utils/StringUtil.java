package com.bravirel.doloqo.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * An amount in yuan with two decimals, e.g. 12.5f gives "12.50".
     */
    public static String formatNumber(float number) {
        // Float.toString gives the shortest decimal of the float, so 0.1f rounds as 0.1.
        return new BigDecimal(Float.toString(number)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
