/*
 * A clickable, focusable image view that paints a filled circle behind its image, ringed by a
 * thick colored outline when selected and a thin gray one otherwise. init builds the three paints
 * and reads an optional fill color and ring width from the layout attributes. onSizeChanged caches
 * the center and radii from the view size, and onDraw uses them to pick the ring by selection
 * state. setColor changes the fill and redraws.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalrolix.fpie.R;

public class CircleButton extends AppCompatImageView {

    public int centerX;
    public int centerY;
    public int radius;
    public int innerRadius;
    public int strokeWidth = 0;
    public Paint unselectedPaint;
    public Paint selectedPaint;
    public Paint fillPaint;

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        setFocusable(true);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setClickable(true);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setColor(getResources().getColor(R.color.md_clr_text_discount));
        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setStyle(Paint.Style.STROKE);
        unselectedPaint.setColor(Color.parseColor("#acacac"));
        int defaultColor = Color.BLACK;
        // 2dp is converted to pixels, and the int cast drops any fraction; at density 2 this gives
        // 4 px.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources().getDisplayMetrics());

        if (attrs != null) {
            // index 0: fill color, index 1: width of the selection ring
            TypedArray a = context.obtainStyledAttributes(attrs, com.zalrolix.mydeaslib.R.styleable.attrIds);
            defaultColor = a.getColor(0, defaultColor);
            // getDimension already returns pixels as a float, so the cast truncates it just like
            // the default.
            strokeWidth = (int) a.getDimension(1, strokeWidth);
            a.recycle();
        }
        setColor(defaultColor);
        selectedPaint.setStrokeWidth(strokeWidth);
        // The gray ring is always 2 px wide whatever the attribute says, which matches the radius
        // - 1 and radius - 2 used in onDraw.
        unselectedPaint.setStrokeWidth(2f);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        // Using the smaller side keeps the circle inside a non-square view.
        radius = Math.min(w, h) / 2;
        // Example: w=100, h=80, strokeWidth=4 gives radius 40 and innerRadius 40-4-2=34; the half
        // width uses integer division.
        innerRadius = radius - strokeWidth - strokeWidth / 2;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (isSelected()) {
            // The stroke is centered on the path, so at radius 40 and width 4 this ring is drawn
            // at 38 and spans 36 to 40, touching the view edge.
            canvas.drawCircle(centerX, centerY, innerRadius + strokeWidth, selectedPaint);
            // The fill ends at 36, the ring's inner edge.
            canvas.drawCircle(centerX, centerY, radius - strokeWidth, fillPaint);
        } else {
            // The 2 px stroke at radius - 1 spans radius - 2 to radius, and the fill below meets
            // its inner edge.
            canvas.drawCircle(centerX, centerY,  radius - 1, unselectedPaint);
            canvas.drawCircle(centerX, centerY, radius - 2, fillPaint);
        }
        // The image is drawn last so it sits on top of both circles.
        super.onDraw(canvas);
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
    }

}
