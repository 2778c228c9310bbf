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
        this.color = 0;
        int dp2px = DeviceUtil.dp2px(2.0f);
        this.cornerRadius = dp2px;
        this.halfCornerRadius = Math.round(((float) dp2px) / 2.0f);
    }

    public RoundedSideTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.color = 0;
        int dp2px = DeviceUtil.dp2px(2.0f);
        this.cornerRadius = dp2px;
        this.halfCornerRadius = Math.round(((float) dp2px) / 2.0f);
    }

    /**
     * Does nothing. The fill comes only from setColor.
     */
    public void setStrokeColor(int i) {
    }

    public void setColor(int i) {
        this.color = i;
        invalidate();
    }

    // Fills a pill shape: left half-circle, top edge, right half-circle, back along the bottom.
    @Override
    public final void onDraw(Canvas canvas) {
        // The shape is inset by cornerRadius on both axes. For example, a 100x40 view with
        // cornerRadius 4 (halfCornerRadius 2) uses a left arc box of (2,2)-(36,38) and a top run
        // of 60. The right arc box is (60,2)-(96,38), and the bottom runs back 64 to the left.
        int measuredWidth = getMeasuredWidth() - this.cornerRadius;
        int measuredHeight = getMeasuredHeight() - this.cornerRadius;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the curved ends.
        Paint paint = new Paint(1);
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        RectF rectF = new RectF();
        float f = (float) this.halfCornerRadius;
        rectF.set(f, f, (float) measuredHeight, (float) (this.halfCornerRadius + measuredHeight));
        path.arcTo(rectF, 90.0f, 180.0f);
        int i3 = measuredWidth - measuredHeight;
        path.rLineTo((float) i3, 0.0f);
        RectF rectF2 = new RectF();
        rectF2.set((float) i3, f, (float) measuredWidth, (float) (this.halfCornerRadius + measuredHeight));
        path.arcTo(rectF2, -90.0f, 180.0f);
        float f2 = ((float) -1) * ((float) (i3 + this.cornerRadius));
        path.rLineTo(f2, 0.0f);
        canvas.drawPath(path, paint);
        // The background is drawn before super.onDraw so the text sits on top of it.
        super.onDraw(canvas);
    }
}
