/*
 * Entry points that start an update check, in either dialog or notification mode.
 */
package com.bravirel.doloqo.update;

import android.content.Context;
import android.util.Log;

public class UpdateChecker {
    public static void checkForDialog(Context context) {
        // A null context starts no task; it only logs an error.
        if (context != null) {
            // Both entry points pass false as the third argument and differ only in the mode
            // constant.
            new CheckUpdateTask(context, Constants.TYPE_DIALOG, false).execute();
        } else {
            Log.e(Constants.TAG, "The arg context is null");
        }
    }

    public static void checkForNotification(Context context) {
        if (context != null) {
            new CheckUpdateTask(context, Constants.TYPE_NOTIFICATION, false).execute();
        } else {
            Log.e(Constants.TAG, "The arg context is null");
        }
    }
}
