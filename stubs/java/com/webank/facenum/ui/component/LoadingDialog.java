// Stand-in for the WeBank face SDK's loading dialog: a non-cancelable spinner.
package com.webank.facenum.ui.component;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class LoadingDialog extends DialogFragment {

    /** A new dialog each time: one instance can sit in only one fragment manager. */
    public static LoadingDialog getInstance() {
        return new LoadingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProgressBar bar = new ProgressBar(getActivity());
        bar.setIndeterminate(true);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        return bar;
    }
}
