/*
 * Draws a filled pill shape behind the view's text, in a settable color: two semicircular end caps
 * joined by straight edges, inset by a small margin.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public class RoundedSideTextView extends AppCompatTextView {
    public int color = 0;
    public final int inset = DeviceUtil.dipToPixels(getContext(), 2.0f);
    public final int halfInset = Math.round((float)this.inset / 2.0f);

    public RoundedSideTextView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    public RoundedSideTextView(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Example with a 100 x 40 px view, inset 2 and halfInset 1: totalWidth 98, totalHeight 38,
        // left cap box x 1..38, flat run 60, right cap box x 60..98, both caps y 1..39.
        int totalWidth = getMeasuredWidth() - inset;
        int totalHeight = getMeasuredHeight() - inset;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        Path path = new Path();
        Float startingX = Float.valueOf((float)halfInset);
        Float startingY = Float.valueOf((float)halfInset);
        Float totalHeightPlusHalfInset = Float.valueOf((float)(totalHeight + halfInset));
        RectF leftSemiCircle = new RectF();
        leftSemiCircle.set(startingX, startingY, Float.valueOf((float)totalHeight), totalHeightPlusHalfInset);
        // Sweeps from the bottom through the left side to the top of the left cap.
        path.arcTo(leftSemiCircle, 90.0f, 180.0f);

        int rectWidth = totalWidth - totalHeight;
        Float rectWidthFloat = Float.valueOf((float)rectWidth);
        path.rLineTo(rectWidthFloat, 0.0f);

        RectF rightSemiCircle = new RectF();
        rightSemiCircle.set(rectWidthFloat, startingX, Float.valueOf((float)totalWidth), totalHeightPlusHalfInset);

        path.arcTo(rightSemiCircle, -90.0f, 180.0f);
        // Returns along the bottom edge by rectWidth plus inset to close the outline before
        // filling.
        path.rLineTo((((float)rectWidth + (float)inset) * -1.0f), 0.0f);

        canvas.drawPath(path, paint);
        // The superclass draws the text afterwards, so the text appears on top of the fill.
        super.onDraw(canvas);
    }

    public void setColor(int color){
        // The default of 0 is fully transparent, so the shape stays invisible until this is
        // called. invalidate redraws the view with the new color.
        this.color = color;
        invalidate();
    }
    public void setStrokeColor(int color){}
}
