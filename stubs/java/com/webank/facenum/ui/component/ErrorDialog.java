// Stand-in for the WeBank face SDK's message dialog: a non-cancelable two-button AlertDialog, always shown on the main thread.
package com.webank.facenum.ui.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class ErrorDialog {

    /** Positive/confirm come from the right button, negative/cancel from the left one. */
    public interface ErrorDialogListener {
        default void onPositive() {
        }

        default void onNegative() {
        }

        default void onConfirm() {
        }

        default void onCancel() {
        }
    }

    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private ErrorDialogListener listener;
    private AlertDialog dialog;

    public ErrorDialog(Activity activity) {
        this.activity = activity;
    }

    public ErrorDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ErrorDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ErrorDialog setPositiveButton(String text) {
        this.positiveText = text;
        return this;
    }

    public ErrorDialog setNegativeButton(String text) {
        this.negativeText = text;
        return this;
    }

    public ErrorDialog setTitleText(String title) {
        return setTitle(title);
    }

    public ErrorDialog setContentText(String message) {
        return setMessage(message);
    }

    public ErrorDialog setConfirmText(String text) {
        return setPositiveButton(text);
    }

    public ErrorDialog setCancelText(String text) {
        return setNegativeButton(text);
    }

    public ErrorDialog setListener(ErrorDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ErrorDialog setDialogListener(ErrorDialogListener listener) {
        return setListener(listener);
    }

    public void show() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                if (dialog == null) {
                    dialog = build();
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    public void dismiss() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private AlertDialog build() {
        AlertDialog.Builder b = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        if (positiveText != null) {
            b.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.onPositive();
                        listener.onConfirm();
                    }
                }
            });
        }
        if (negativeText != null) {
            b.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.onNegative();
                        listener.onCancel();
                    }
                }
            });
        }
        return b.create();
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }
}
