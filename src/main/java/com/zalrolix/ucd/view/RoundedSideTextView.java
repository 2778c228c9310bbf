/*
 * Text view that paints a filled pill-shaped background in a settable color underneath its text.
 * setColor stores the color and invalidates the view, and onDraw builds the shape from the
 * measured size minus a 2 dp corner inset before the superclass draws the text on top.
 */
package com.zalrolix.ucd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public class RoundedSideTextView extends AppCompatTextView {
    public int color;
    public final int cornerRadius;
    public final int halfCornerRadius;

    public RoundedSideTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Color 0 is fully transparent in ARGB, so nothing visible is painted until setColor is
        // called.
        this.color = 0;
        int radius = DeviceUtil.dp2px(2.0f);
        this.cornerRadius = radius;
        // Half the inset, rounded; a 5 px inset gives 3, because 2.5 rounds up.
        this.halfCornerRadius = Math.round(((float) radius) / 2.0f);
    }

    public RoundedSideTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.color = 0;
        int radius = DeviceUtil.dp2px(2.0f);
        this.cornerRadius = radius;
        this.halfCornerRadius = Math.round(((float) radius) / 2.0f);
    }

    public void setStrokeColor(int color) {
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    // Fills a pill shape: left half-circle, top edge, right half-circle, back along the bottom.
    @Override
    public final void onDraw(Canvas canvas) {
        // Example: a 100x40 view with a 4 px inset gives 96 and 36, a left box of (2,2,36,38), a
        // top run of 60, a right box of (60,2,96,38) and a bottom run of -64.
        int measuredWidth = getMeasuredWidth() - this.cornerRadius;
        int measuredHeight = getMeasuredHeight() - this.cornerRadius;
        // Paint.ANTI_ALIAS_FLAG smooths the curved ends.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        RectF leftArc = new RectF();
        float inset = (float) this.halfCornerRadius;
        leftArc.set(inset, inset, (float) measuredHeight, (float) (this.halfCornerRadius + measuredHeight));
        path.arcTo(leftArc, 90.0f, 180.0f);
        int topRun = measuredWidth - measuredHeight;
        path.rLineTo((float) topRun, 0.0f);
        RectF rightArc = new RectF();
        rightArc.set((float) topRun, inset, (float) measuredWidth, (float) (this.halfCornerRadius + measuredHeight));
        path.arcTo(rightArc, -90.0f, 180.0f);
        float bottomRun = ((float) -1) * ((float) (topRun + this.cornerRadius));
        path.rLineTo(bottomRun, 0.0f);
        canvas.drawPath(path, paint);
        // The superclass draws last, so the text appears over the filled shape.
        super.onDraw(canvas);
    }
}
