/*
 * Shows a title-less dialog that cannot be cancelled, with the description passed to newIntance as
 * its text.
 */
package com.bravirel.doloqo.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bravirel.doloqo.R;

public class LoadingDialog extends DialogFragment{
    private TextView tv_content;

    private String mDescription;

    /**
     * Puts the description in the fragment arguments, which the framework keeps across recreation,
     * so onCreateView can read it back.
     */
    public static LoadingDialog newIntance(String description) {
        LoadingDialog loadingDialog = new LoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("description", description);
        loadingDialog.setArguments(bundle);
        return loadingDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside taps cannot close it; the caller has to dismiss it.
        getDialog().setCancelable(false);

        // Without arguments mDescription stays null and the label is given null text.
        if (getArguments() != null) {
            mDescription = getArguments().getString("description");
        }

        View view = inflater.inflate(R.layout.loading_view, container);

        tv_content = view.findViewById(R.id.dialog_confirm_content);
        tv_content.setText(mDescription);

        return view;
    }
}
