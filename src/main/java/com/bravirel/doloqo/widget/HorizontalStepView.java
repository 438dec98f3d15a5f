/*
 * Draws a row of step markers joined by a line, with each step's text under its marker, from a
 * list of texts and a complecting position p. Chained setters store a value and ask for a redraw;
 * changing the texts or the text size also asks for a new layout. onDraw splits the width into
 * equal slots, draws the joining segments first and then the markers and texts over them. centerX
 * maps each step to its slot, mirrored when reverse is set. A step whose icon is unset is drawn as
 * a filled dot.
 */
package com.bravirel.doloqo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal progress of a few named steps: one icon per step on a line, its text underneath.
 * With complecting position p, steps before p are completed (complete icon, completed colours),
 * step p is the current one (attention icon) and later steps are not reached yet (default icon);
 * the line up to step p uses the completed colour. The setters chain.
 */
public class HorizontalStepView extends View {

    /**
     * This is a private copy of the texts, so later changes to the caller's list are not seen
     * until setStepViewTexts runs again.
     */
    private final List<String> texts = new ArrayList<>();
    /**
     * The position is not range-checked: below 0, every step draws as not reached; at count or
     * above, every step draws as completed.
     */
    private int complectingPosition;
    private boolean reverse;

    private int completedLineColor = Color.WHITE;
    private int unCompletedLineColor = Color.GRAY;
    private int complectedTextColor = Color.BLACK;
    private int unComplectedTextColor = Color.GRAY;
    private Drawable completeIcon;
    private Drawable defaultIcon;
    private Drawable attentionIcon;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sets the side of each icon and the diameter of the fallback dot; it also makes up the top
     * part of the measured height.
     */
    private final float iconSize;
    private final float gap;

    public HorizontalStepView(Context context) {
        this(context, null);
    }

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconSize = dp(20);
        gap = dp(8);
        linePaint.setStrokeWidth(dp(2));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(14));
        dotPaint.setStyle(Paint.Style.FILL);
    }

    public HorizontalStepView setStepViewTexts(List<String> stepTexts) {
        texts.clear();
        // null clears the steps, and with no steps onDraw draws nothing.
        if (stepTexts != null) {
            texts.addAll(stepTexts);
        }
        requestLayout();
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorComplectingPosition(int position) {
        complectingPosition = position;
        invalidate();
        return this;
    }

    /**
     * true draws the first step on the right.
     */
    public HorizontalStepView reverseDraw(boolean isReverse) {
        reverse = isReverse;
        invalidate();
        return this;
    }

    /**
     * @param textSize in sp
     */
    public HorizontalStepView setTextSize(int textSize) {
        // The text size changes the measured height, which is why requestLayout is called as well
        // as invalidate.
        textPaint.setTextSize(sp(textSize));
        requestLayout();
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepViewComplectedTextColor(int color) {
        complectedTextColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepViewUnComplectedTextColor(int color) {
        unComplectedTextColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        completeIcon = icon;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorDefaultIcon(Drawable icon) {
        defaultIcon = icon;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) {
        attentionIcon = icon;
        invalidate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The height is one icon, the gap and one line of text, plus padding; the number of texts
        // plays no part.
        int height = (int) (getPaddingTop() + iconSize + gap + (fm.descent - fm.ascent) + getPaddingBottom());
        int width = resolveSize((int) dp(300), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = texts.size();
        // Returning here also keeps the slot width below from dividing by zero.
        if (count == 0) {
            return;
        }
        float left = getPaddingLeft();
        // Example: 300 px of content and three steps give 100 px slots, with centres at 50, 150
        // and 250.
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float iconCenterY = getPaddingTop() + iconSize / 2f;

        // Lines first, so the icons cover their ends.
        for (int i = 0; i < count - 1; i++) {
            // Segment i joins steps i and i+1 and counts as completed once p reaches i+1; with p =
            // 2, the first two segments are completed and the rest are not.
            linePaint.setColor(i + 1 <= complectingPosition ? completedLineColor : unCompletedLineColor);
            float x1 = centerX(i, left, cell, count);
            float x2 = centerX(i + 1, left, cell, count);
            canvas.drawLine(x1, iconCenterY, x2, iconCenterY, linePaint);
        }

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The top of the text sits one gap below the icons; subtracting the negative ascent moves
        // the baseline down from there.
        float textBaseline = getPaddingTop() + iconSize + gap - fm.ascent;
        float half = iconSize / 2f;
        for (int i = 0; i < count; i++) {
            float cx = centerX(i, left, cell, count);
            Drawable icon;
            int dotColor;
            // With p = 2, steps 0 and 1 take the complete icon, step 2 the attention icon, and
            // later steps the default icon.
            if (i < complectingPosition) {
                icon = completeIcon;
                dotColor = completedLineColor;
            } else if (i == complectingPosition) {
                icon = attentionIcon;
                // The current step's fallback dot uses the completed colour, matching the line
                // that reaches it.
                dotColor = completedLineColor;
            } else {
                icon = defaultIcon;
                dotColor = unCompletedLineColor;
            }
            if (icon != null) {
                // Bounds are set on every draw, so one Drawable shared by several steps is drawn
                // at each position in turn.
                icon.setBounds((int) (cx - half), (int) (iconCenterY - half), (int) (cx + half), (int) (iconCenterY + half));
                icon.draw(canvas);
            } else {
                dotPaint.setColor(dotColor);
                canvas.drawCircle(cx, iconCenterY, half, dotPaint);
            }
            // The current step's text already takes the completed text colour.
            textPaint.setColor(i <= complectingPosition ? complectedTextColor : unComplectedTextColor);
            canvas.drawText(texts.get(i), cx, textBaseline, textPaint);
        }
    }

    private float centerX(int index, float left, float cell, int count) {
        // reverse mirrors the slot, so with four steps index 0 sits in slot 3; the lines use the
        // same mapping, so they are mirrored too.
        int slot = reverse ? count - 1 - index : index;
        return left + cell * slot + cell / 2f;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
