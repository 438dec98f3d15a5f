/*
 * Holds a page count and a current index: setPageIndicators changes the count and asks for a new
 * layout, because the measured width depends on it, while setCurrentPage only redraws. onMeasure
 * and onDraw share one row geometry, each dot taking 2 * radius with spacing between neighbours,
 * and onDraw centres that row in the full view width.
 */
package com.bravirel.doloqo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of page dots, centred: every page is a ring and the current page is a filled dot.
 */
public class CircleIndicatorView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    private int pageCount;
    private int currentPage;

    public CircleIndicatorView(Context context) {
        this(context, null);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = dp(4);
        spacing = dp(10);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dp(1));
        ringPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    /**
     * Sets how many dots are drawn.
     */
    public void setPageIndicators(int count) {
        pageCount = count;
        // An index past the new last page falls back to the first; a count of 0 also resets it to
        // 0.
        if (currentPage >= count) {
            currentPage = 0;
        }
        requestLayout();
        invalidate();
    }

    /**
     * Fills the dot of the given 0-based page.
     */
    public void setCurrentPage(int position) {
        // No range check is made here: an index outside 0..pageCount-1 leaves every dot drawn as a
        // ring.
        currentPage = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 pages, 4dp radius and 10dp spacing give 3 * 8 + 2 * 10 = 44dp plus padding;
        // the height adds two stroke widths so the ring's outer edge is not clipped.
        int wanted = (int) (pageCount * radius * 2 + Math.max(0, pageCount - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2 + ringPaint.getStrokeWidth() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount <= 0) {
            return;
        }
        float total = pageCount * radius * 2 + (pageCount - 1) * spacing;
        // x starts at the first dot's centre: half the width left over around the row, plus one
        // radius.
        float x = (getWidth() - total) / 2f + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? fillPaint : ringPaint);
            x += radius * 2 + spacing;
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
