package com.bravirel.doloqo.utils;

import android.util.Log;

public class SLogger {
    private static final String TAG = "doloqo";

    public static void e(String msg) {
        // Log refuses a null message, so it is written out as "null".
        Log.e(TAG, String.valueOf(msg));
    }
}
