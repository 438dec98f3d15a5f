package com.bravirel.doloqo.widget.pay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The PIN entry of the pay dialog: the amount to pay is shown above the six boxes.
 */
public class MoneyPasswordView extends PasswordView {

    private final TextView tvMoney;

    public MoneyPasswordView(Context context) {
        this(context, null);
    }

    public MoneyPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvMoney = new TextView(context);
        tvMoney.setGravity(Gravity.CENTER);
        tvMoney.setTextColor(Color.BLACK);
        tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        int padding = (int) dp(12);
        tvMoney.setPadding(0, padding, 0, padding);
        addView(tvMoney, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the amount text as given (the caller formats it, e.g. "￥12.00").
     */
    public void setMoney(String money) {
        tvMoney.setText(money);
    }
}
