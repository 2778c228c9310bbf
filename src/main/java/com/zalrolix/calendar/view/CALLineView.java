/*
 * Draws a single stroked line across a bounds rectangle with an anti-aliased Paint. Callers set
 * the colour, thickness and bounds, and onDraw draws from the top-left corner to the bottom-right
 * corner.
 */
package com.zalrolix.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class CALLineView extends View {
    public Paint paint;
    public RectF lineBounds;

    /**
     * Returns the fixed value 0.1, and nothing in this class reads it.
     */
    public static float getExtraRatio() {
        return 0.1f;
    }

    public CALLineView(Context context) {
        super(context);
        this.lineBounds = new RectF();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    public CALLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.lineBounds = new RectF();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    public CALLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.lineBounds = new RectF();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * None of the setters call invalidate, so a change appears on the next draw that something
     * else triggers.
     */
    public void setColor(@ColorInt int color) {
        this.paint.setColor(color);
    }

    /**
     * Keeps the caller's RectF rather than a copy, so later changes to that object move the line.
     */
    public void setLineBounds(RectF lineBounds) {
        this.lineBounds = lineBounds;
    }

    /**
     * Clamped to at least 1 pixel, so setThickness(0.3f) or setThickness(0) both give a stroke
     * width of 1.
     */
    public void setThickness(float width) {
        this.paint.setStrokeWidth(Math.max(width, 1.0f));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws one diagonal from (left, top) to (right, bottom), not a rectangle outline. Empty
        // default bounds give a zero-length line.
        canvas.drawLine(this.lineBounds.left, this.lineBounds.top, this.lineBounds.right, this.lineBounds.bottom, this.paint);
    }
}
