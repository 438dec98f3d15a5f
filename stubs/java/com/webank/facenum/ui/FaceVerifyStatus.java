// Stand-in for the WeBank face SDK's verify state machine: holds the step and calls the matching listener method.
package com.webank.facenum.ui;

import android.app.Activity;
import android.os.Looper;

public class FaceVerifyStatus {

    public enum Mode {
        /** Digits read aloud, with a volume check on the recording. */
        ADVANCED
    }

    public enum FaceVerifyStep {
        PREVIEW, FINDFACE, FINDEYE, READNUM, UPLOAD, FINISHED
    }

    public interface FaceVerifyListener {
        boolean onPreview();

        boolean onFindFace();

        boolean onFindEye();

        boolean onReadNum();

        boolean onUpload();

        boolean onTimeout();

        boolean onFaceMoveOut();

        boolean onFinished();
    }

    /** Told after the listener when a step is entered (the camera uses it to drive detection). */
    public interface StepWatcher {
        void onStepEntered(FaceVerifyStep step);
    }

    private final Activity activity;
    private final Mode mode;
    private final FaceVerifyListener listener;
    private StepWatcher watcher;
    private volatile FaceVerifyStep step;

    public FaceVerifyStatus(Activity activity, Mode mode, FaceVerifyListener listener) {
        this.activity = activity;
        this.mode = mode;
        this.listener = listener;
    }

    public void setStepWatcher(StepWatcher watcher) {
        this.watcher = watcher;
    }

    public FaceVerifyStep getStep() {
        return step;
    }

    /** True while the face is being checked for liveness (blink, then reading the digits). */
    public boolean isActiveDetect() {
        FaceVerifyStep s = step;
        return s == FaceVerifyStep.FINDEYE || s == FaceVerifyStep.READNUM;
    }

    public void setStep(final FaceVerifyStep newStep) {
        if (Looper.myLooper() != Looper.getMainLooper() && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setStep(newStep);
                }
            });
            return;
        }
        step = newStep;
        switch (newStep) {
            case PREVIEW:
                listener.onPreview();
                break;
            case FINDFACE:
                listener.onFindFace();
                break;
            case FINDEYE:
                listener.onFindEye();
                break;
            case READNUM:
                listener.onReadNum();
                break;
            case UPLOAD:
                listener.onUpload();
                break;
            case FINISHED:
                listener.onFinished();
                break;
            default:
                break;
        }
        // The listener may have moved on already (e.g. to FINISHED after an error dialog).
        if (step == newStep && watcher != null) {
            watcher.onStepEntered(newStep);
        }
    }
}
