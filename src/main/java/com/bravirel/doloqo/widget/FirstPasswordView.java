package com.bravirel.doloqo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bravirel.doloqo.widget.pay.PasswordView;

/**
 * The PIN entry of the first step of setting the pay password; it behaves like PasswordView.
 */
public class FirstPasswordView extends PasswordView {

    public FirstPasswordView(Context context) {
        super(context);
    }

    public FirstPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
