/*
 * Three values drive the dial: maxAmount sets the scale, amount is the target, and shownAmount is
 * what onDraw actually renders. setAmount copies amount into shownAmount and redraws once, while
 * start() runs a one-second ValueAnimator from zero to amount that writes shownAmount on every
 * frame. Any running animator is cancelled before a new value, a new animation or detaching, so
 * two writers never race over shownAmount.
 */
package com.bravirel.doloqo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * Credit dial of the wallet: a 270-degree track standing for the credit line, an arc over it for
 * the available amount, and the available amount written in the middle. setAmount draws the
 * values at once; start() runs the arc and the number up from zero.
 */
public class AmountView extends View {

    /**
     * Angles run clockwise from the positive x axis, so starting at 135 and sweeping 270 leaves a
     * 90-degree gap centred at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint amountPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private float maxAmount;
    private float amount;
    /**
     * Equals amount after setAmount and climbs from 0 to amount while start() animates; if
     * cancelled midway it keeps the partial value.
     */
    private float shownAmount;
    private ValueAnimator animator;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = dp(10);
        // The dial brings its own white disc so it reads the same on any background.
        discPaint.setStyle(Paint.Style.FILL);
        discPaint.setColor(Color.WHITE);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
        amountPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        amountPaint.setTextAlign(Paint.Align.CENTER);
        amountPaint.setTextSize(sp(30));
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(sp(13));
    }

    /**
     * @param max    the credit line (yuan)
     * @param amount the available amount (yuan)
     */
    public void setAmount(float max, float amount) {
        if (animator != null) {
            animator.cancel();
        }
        this.maxAmount = max;
        this.amount = amount;
        this.shownAmount = amount;
        invalidate();
    }

    /**
     * Animates the dial from zero up to the available amount.
     */
    public void start() {
        if (animator != null) {
            animator.cancel();
        }
        // Uses the amount from the last setAmount; before any setAmount it animates from 0 to 0.
        animator = ValueAnimator.ofFloat(0f, amount);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the animated value and redraws, so the arc and the number move
                // together.
                shownAmount = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the animator from invalidating the view once it has left the
        // window.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content the dial asks for 200dp square; resolveSize keeps an exact size and
        // caps the wish at an at-most limit.
        int wanted = (int) dp(200);
        int width = resolveSize(wanted, widthMeasureSpec);
        int height = resolveSize(wanted, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dial fits the smaller side of the content area, so it stays round in a view that is
        // not square.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float inset = trackPaint.getStrokeWidth() / 2f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // r is half the size less a full stroke width (inset * 2), keeping the stroke and its
        // round caps inside the disc. Example: size 200px and stroke 10px give inset 5 and r 90,
        // so the stroke spans 85 to 95 from the centre while the disc reaches 100.
        float r = size / 2f - inset * 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);

        canvas.drawCircle(cx, cy, size / 2f, discPaint);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // The share is clamped to 0..1: an amount above the line fills the whole track, a negative
        // one draws no arc, and a zero or negative line gives 0 instead of dividing by it.
        // Example: 3000 of 10000 sweeps 0.3 * 270 = 81 degrees.
        float fraction = maxAmount > 0 ? Math.max(0f, Math.min(1f, shownAmount / maxAmount)) : 0f;
        if (fraction > 0) {
            canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * fraction, false, arcPaint);
        }

        // Text is drawn from its baseline; adding a third of the text size lowers it so the digits
        // sit about centred on cy. Locale.CHINA keeps the decimal sign a dot whatever the device
        // locale.
        canvas.drawText(String.format(Locale.CHINA, "%.2f", shownAmount), cx, cy + amountPaint.getTextSize() / 3f, amountPaint);
        // The label's baseline sits 1.8 label sizes below the amount's baseline.
        canvas.drawText("可用额度", cx, cy + amountPaint.getTextSize() / 3f + labelPaint.getTextSize() * 1.8f, labelPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
