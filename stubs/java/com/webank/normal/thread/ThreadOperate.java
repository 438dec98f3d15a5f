// Stand-in for the WeBank face SDK's thread helper: runs work on the main (UI) thread.
package com.webank.normal.thread;

import android.os.Handler;
import android.os.Looper;

public final class ThreadOperate {
    private static Handler uiHandler;

    private ThreadOperate() {
    }

    private static synchronized Handler ui() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    /** Runs now when already on the UI thread, else posts it there. */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            ui().post(r);
        }
    }

    public static void runOnUiThreadDelay(Runnable r, long delayMillis) {
        ui().postDelayed(r, delayMillis);
    }
}
