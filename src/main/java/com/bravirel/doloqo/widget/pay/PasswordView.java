package com.bravirel.doloqo.widget.pay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Six-digit PIN entry: six boxes drawn over a hidden-text field. Tapping the boxes focuses the
 * field and brings up the numeric keyboard; each digit typed fills the next box with a dot, and
 * the sixth digit hands the whole password to the OnPasswordInputFinish listener.
 */
public class PasswordView extends LinearLayout {

    public static final int PASSWORD_LENGTH = 6;

    private final PinField pinField;
    private OnPasswordInputFinish onPasswordInputFinish;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        pinField = new PinField(context);
        addView(pinField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                pinField.invalidate();
                // Fires each time the entry reaches six digits, also after a digit was deleted
                // and typed again.
                if (s.length() == PASSWORD_LENGTH) {
                    hideKeyboard();
                    if (onPasswordInputFinish != null) {
                        onPasswordInputFinish.inputFinish(s.toString());
                    }
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The field takes focus as soon as the view is shown, so typing starts at once.
        pinField.post(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        });
    }

    /**
     * Sets the listener called with the password once six digits are entered.
     */
    public void setOnFinishInput(OnPasswordInputFinish onPasswordInputFinish) {
        this.onPasswordInputFinish = onPasswordInputFinish;
    }

    /**
     * The digits entered so far (fewer than six while the entry is incomplete).
     */
    public String getStrPassword() {
        return pinField.getText().toString();
    }

    private void showKeyboard() {
        pinField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(pinField, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(pinField.getWindowToken(), 0);
        }
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The input field itself: it keeps the digits as its text and draws the six boxes instead of
     * the text and cursor.
     */
    private class PinField extends EditText {

        private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF box = new RectF();

        PinField(Context context) {
            super(context);
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
            setBackgroundColor(Color.TRANSPARENT);
            setTextColor(Color.TRANSPARENT);
            setCursorVisible(false);
            setLongClickable(false);
            setSingleLine(true);
            setPadding(0, 0, 0, 0);
            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setStrokeWidth(dp(1));
            boxPaint.setColor(Color.GRAY);
            dotPaint.setStyle(Paint.Style.FILL);
            dotPaint.setColor(Color.BLACK);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = (int) (dp(48) * PASSWORD_LENGTH);
            }
            int side = (int) Math.min(width / (float) PASSWORD_LENGTH, dp(48));
            setMeasuredDimension(width, side);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float side = getHeight();
            float left = (getWidth() - side * PASSWORD_LENGTH) / 2f;
            float half = boxPaint.getStrokeWidth() / 2f;
            int length = getText().length();
            for (int i = 0; i < PASSWORD_LENGTH; i++) {
                float l = left + side * i;
                box.set(l + half, half, l + side - half, side - half);
                canvas.drawRect(box, boxPaint);
                if (i < length) {
                    canvas.drawCircle(l + side / 2f, side / 2f, side / 8f, dotPaint);
                }
            }
        }
    }
}
