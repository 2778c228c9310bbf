/*
 * Draws a horizontal row of dots centred in the view, one per page, with the current page's dot
 * filled dark grey and the others outlined in grey. setCount changes the number of dots and
 * triggers a new measure. setCurrentItem only triggers a redraw. The dot size and gap are fixed in
 * dp and used by both measuring and drawing.
 */
package com.zalrolix.screens.changelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots for pagers that are no ViewPager (a snapping RecyclerView): the owner sets
 * the page count and the current page; the current page's dot is filled.
 */
public class WithoutViewPagerCirclePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int count;
    private int currentItem;

    public WithoutViewPagerCirclePageIndicator(Context context) {
        this(context, null);
    }

    public WithoutViewPagerCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // A radius of 3 dp and a gap of 8 dp, converted to pixels with the screen density.
        radius = 3f * density;
        spacing = 8f * density;
    }

    public void setCount(int count) {
        this.count = count;
        // If the count shrinks past the current page, the first dot becomes current. A count of 0
        // draws nothing.
        if (currentItem >= count) {
            currentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    /** A page outside 0..count-1 is ignored. */
    public void setCurrentItem(int item) {
        if (item >= 0 && item < count) {
            currentItem = item;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, with a count of 3 at density 2 (radius 6, spacing 16), the width is 3 × 12
        // + 2 × 16 = 68 pixels plus the padding.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowWidth = count * 2 * radius + Math.max(0, count - 1) * spacing;
        // x starts at the first dot's centre, so the row is centred on the view's full width.
        float x = (getWidth() - rowWidth) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == currentItem ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == currentItem ? Color.DKGRAY : Color.GRAY);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
