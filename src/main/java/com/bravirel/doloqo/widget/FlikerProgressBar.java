/*
 * Draws a rounded download bar that fills from the left by setProgress (clamped to 0–100), with a
 * status text centred on it. onDraw paints that text twice under two clips that split at the edge
 * of the fill: in COLOR to the right of the fill and in white inside it. The paints and rectangles
 * are reused on every draw, and the default size is 200×40 dp.
 */
package com.bravirel.doloqo.widget;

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
 * Download progress button: a rounded bar filled from the left up to the progress, with the
 * progress text centred on it ("下载中 42%", then "下载完成" at 100). The text is white where the
 * bar is filled and coloured elsewhere.
 */
public class FlikerProgressBar extends View {

    private static final int COLOR = Color.rgb(0xFF, 0x98, 0x00);

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final RectF filled = new RectF();

    private float progress;

    public FlikerProgressBar(Context context) {
        this(context, null);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(1));
        borderPaint.setColor(COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
    }

    /**
     * @param progress percent, 0 to 100
     */
    public void setProgress(float progress) {
        // Out-of-range values are clamped rather than rejected: 130 draws a full bar with 下载完成,
        // and -5 draws an empty one.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses the 200×40 dp default only when the parent leaves the size open; an
        // exact size wins, and an at-most size caps the default.
        int width = resolveSize((int) dp(200), widthMeasureSpec);
        int height = resolveSize((int) dp(40), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on its path, so insetting by half its width keeps the whole border
        // inside the view.
        float half = borderPaint.getStrokeWidth() / 2f;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        float radius = bounds.height() / 2f;
        // Example: bounds 397 px wide starting at x 1.5, at progress 42, end the fill at 1.5 + 397
        // × 0.42 = 168.24.
        filled.set(bounds.left, bounds.top, bounds.left + bounds.width() * progress / 100f, bounds.bottom);

        canvas.save();
        // Clipping the full rounded shape to the filled part keeps the round left end and gives a
        // straight right edge; at 0 the clip is empty and no fill is drawn.
        canvas.clipRect(filled);
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        canvas.restore();
        canvas.drawRoundRect(bounds, radius, radius, borderPaint);

        // The cast truncates, so 99.9 shows 99%, and only a clamped 100 shows 下载完成.
        String text = progress >= 100f ? "下载完成" : String.format(Locale.CHINA, "下载中 %d%%", (int) progress);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so this centres the glyphs vertically: an ascent of -40 and a
        // descent of 10 put the baseline 15 px below the centre.
        float baseline = bounds.centerY() - (fm.ascent + fm.descent) / 2f;
        float cx = bounds.centerX();

        canvas.save();
        // A glyph that crosses filled.right is painted part in COLOR and part in white by these
        // two clipped passes.
        canvas.clipRect(filled.right, 0, getWidth(), getHeight());
        textPaint.setColor(COLOR);
        canvas.drawText(text, cx, baseline, textPaint);
        canvas.restore();

        canvas.save();
        canvas.clipRect(filled);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(text, cx, baseline, textPaint);
        canvas.restore();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
