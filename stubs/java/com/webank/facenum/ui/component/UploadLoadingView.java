// Stand-in for the WeBank face SDK's upload progress ring: a drawn arc moved by a main-thread timer.
package com.webank.facenum.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.webank.facenum.R;

public class UploadLoadingView extends View {

    public interface LoadingFinishListener {
        void onLoadingFinish();
    }

    private static final long FRAME_MS = 16;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private float fromProgress;
    private float toProgress;
    private long animStart;
    private long animDuration;
    private LoadingFinishListener finishListener;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            float t = animDuration <= 0 ? 1f : Math.min(1f, (SystemClock.uptimeMillis() - animStart) / (float) animDuration);
            progress = fromProgress + (toProgress - fromProgress) * t;
            invalidate();
            if (t < 1f) {
                main.postDelayed(this, FRAME_MS);
                return;
            }
            running = false;
            LoadingFinishListener l = finishListener;
            finishListener = null;
            if (l != null) {
                l.onLoadingFinish();
            }
        }
    };

    public UploadLoadingView(Context context) {
        this(context, null);
    }

    public UploadLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xFFDDDDDD);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(getResources().getColor(R.color.wbcf_sdk_base_blue));
    }

    /** Moves from 0 to target (0..1) over durationMs, then waits. */
    public void startLoading(final int durationMs, final float target) {
        onMain(new Runnable() {
            @Override
            public void run() {
                progress = 0f;
                animate(target, durationMs, null);
            }
        });
    }

    public void stopLoading() {
        onMain(new Runnable() {
            @Override
            public void run() {
                running = false;
                finishListener = null;
                main.removeCallbacks(frame);
            }
        });
    }

    /** Completes the ring over durationMs, then calls listener on the main thread. */
    public void finishLoading(final int durationMs, final LoadingFinishListener listener) {
        onMain(new Runnable() {
            @Override
            public void run() {
                animate(1f, durationMs, listener);
            }
        });
    }

    private void animate(float target, int durationMs, LoadingFinishListener listener) {
        main.removeCallbacks(frame);
        fromProgress = progress;
        toProgress = target;
        animStart = SystemClock.uptimeMillis();
        animDuration = durationMs;
        finishListener = listener;
        running = true;
        main.post(frame);
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        canvas.drawArc(oval, -90, 360 * progress, false, arcPaint);
    }
}
