// Stand-in for AddSubUtils (com.jmf.addsubutils): a "-" / count / "+" quantity stepper bounded by buy minimum, buy maximum and inventory.
package com.jmf.addsubutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AddSubUtils extends LinearLayout {

    public interface OnWarnListener {
        void onWarningForInventory(int inventory);

        void onWarningForBuyMax(int max);

        void onWarningForBuyMin(int min);
    }

    public interface OnChangeValueListener {
        void onChangeValue(int value, int position);
    }

    private final TextView mSub;
    private final TextView mCount;
    private final TextView mAdd;

    private int mBuyMin = 1;
    private int mBuyMax = Integer.MAX_VALUE;
    private int mInventory = Integer.MAX_VALUE;
    private int mStep = 1;
    private int mCurrent = 1;
    private OnWarnListener mWarnListener;
    private OnChangeValueListener mChangeListener;

    public AddSubUtils(Context context) {
        this(context, null);
    }

    public AddSubUtils(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddSubUtils(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        mSub = button(context, "-", pad);
        mCount = new TextView(context);
        mCount.setGravity(Gravity.CENTER);
        mCount.setPadding(pad, 0, pad, 0);
        mAdd = button(context, "+", pad);
        addView(mSub);
        addView(mCount);
        addView(mAdd);
        mSub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subtract();
            }
        });
        mAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });
        showCount();
    }

    private static TextView button(Context context, String label, int pad) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setClickable(true);
        return view;
    }

    public AddSubUtils setBuyMax(int buyMax) {
        mBuyMax = buyMax;
        return this;
    }

    public AddSubUtils setBuyMin(int buyMin) {
        mBuyMin = buyMin;
        return this;
    }

    public AddSubUtils setInventory(int inventory) {
        mInventory = inventory;
        return this;
    }

    public AddSubUtils setStep(int step) {
        mStep = step;
        return this;
    }

    public AddSubUtils setCurrentNumber(int currentNumber) {
        mCurrent = currentNumber;
        showCount();
        return this;
    }

    public AddSubUtils setOnWarnListener(OnWarnListener listener) {
        mWarnListener = listener;
        return this;
    }

    public AddSubUtils setOnChangeValueListener(OnChangeValueListener listener) {
        mChangeListener = listener;
        return this;
    }

    /** "+": one step up; past the stock or the buy maximum, warns about the lower of the two and keeps the count. */
    private void add() {
        int next = mCurrent + mStep;
        if (next > Math.min(mBuyMax, mInventory)) {
            if (mWarnListener != null) {
                if (mInventory < mBuyMax) {
                    mWarnListener.onWarningForInventory(mInventory);
                } else {
                    mWarnListener.onWarningForBuyMax(mBuyMax);
                }
            }
            return;
        }
        changeTo(next);
    }

    /** "-": one step down; below the buy minimum, warns and keeps the count. */
    private void subtract() {
        int next = mCurrent - mStep;
        if (next < mBuyMin) {
            if (mWarnListener != null) {
                mWarnListener.onWarningForBuyMin(mBuyMin);
            }
            return;
        }
        changeTo(next);
    }

    private void changeTo(int value) {
        mCurrent = value;
        showCount();
        if (mChangeListener != null) {
            // position 0: the stepper is not bound to a list row
            mChangeListener.onChangeValue(value, 0);
        }
    }

    private void showCount() {
        mCount.setText(String.valueOf(mCurrent));
    }
}
