/*
 * Hands each message straight to SLogger.e; this class builds no Toast itself.
 */
package com.bravirel.doloqo.utils;

public class ToastUtil {

    public static void showToastSafe(String message) {
        SLogger.e(message);

    }
}
