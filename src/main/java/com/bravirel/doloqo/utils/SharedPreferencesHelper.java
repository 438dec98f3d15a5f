/*
 * Every call opens the private file doloqo_prefs through the given context, after returning early
 * on a null context. Writes go through apply, which updates the in-memory copy at once and saves
 * to disk in the background, so a read right after a write already sees the new value.
 */
package com.bravirel.doloqo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's one preferences file. A null context reads the default value and
 * writes nothing.
 */
public class SharedPreferencesHelper {
    private static final String FILE_NAME = "doloqo_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context == null) {
            return defValue;
        }
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        // apply reports nothing back, so a failed disk write goes unnoticed here.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Removing a key that is not stored changes nothing.
     */
    public static void remove(Context context, String key) {
        if (context == null) {
            return;
        }
        prefs(context).edit().remove(key).apply();
    }
}
