// Stand-in for the WeBank face SDK's session timer: notes when a verify session outlives its allowed time.
package com.webank.facenum.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.webank.normal.tools.WLogger;

public class SessionTimer {
    private static final String TAG = "SessionTimer";
    private final long sessionMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable expire = new Runnable() {
        @Override
        public void run() {
            WLogger.w(TAG, "verify session passed " + sessionMillis + " ms");
        }
    };

    public SessionTimer(long sessionMillis) {
        this.sessionMillis = sessionMillis;
    }

    /** (Re)starts the countdown. */
    public void start(Context context) {
        handler.removeCallbacks(expire);
        handler.postDelayed(expire, sessionMillis);
    }

    public void stop() {
        handler.removeCallbacks(expire);
    }
}
