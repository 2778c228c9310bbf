/*
 * Draws a selection frame around a photo slot, plus up to four bar-shaped handles at the middle of
 * its edges. The slot's rectangle is clipped to the part of slotRect that lies inside viewRect,
 * both taken as fractions of viewRect. It is then scaled by slotWidth and slotHeight into pixels
 * and stroked 6 pixels wide. Handles follow drawParam and use the slot's own unclipped rectangle.
 * Callers set slot, both sizes and both rectangles before a draw.
 */
package com.zalrolix.views.pcuview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;

public class SlotBorderView extends FrameLayout implements IViewShowStrategy {
    /**
     * onDraw multiplies this slot's position and size by this view's pixel sizes, so they are in
     * units of the view: a slotX of 0.25 means a quarter of the way across.
     */
    public DynamicPhotoSlot slot;
    // slot所在的View.width
    public int slotWidth;
    // slot所在的View.height
    public int slotHeight;
    // 对应的container的rect大小
    public RectF viewRect;
    // 对应的slot的rect大小
    public RectF slotRect;
    // 控制是否显示边框和结点
    public BorderHandleHelper.BHDrawParam drawParam;

    // 边框绘制用的画笔和临时数据
    public final BorderHandleHelper helper;

    public SlotBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlotBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The scratch rectangle is created once here and reused by every draw; viewRect must be
        // non-empty because onDraw divides by its width and height.
        helper = new BorderHandleHelper();
        helper.normalizedRect = new RectF();
    }

    @Override
    public final void setVisible(boolean isVisible) {
        // Hiding uses GONE, so the view also gives up its space in the layout.
        this.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 1.参数校验
        if (slot == null) {
            Log.e("BorderHandleHelper", "draw--->slot==null!");
            return;
        }
        // With a zero size every scaled coordinate collapses, so nothing is drawn.
        if (this.slotWidth <= 0 || this.slotHeight <= 0) {
            Log.e("BorderHandleHelper", "draw--->width<=0 || height<=0!");
            return;
        }
        // A null drawParam is only logged: the frame is still drawn, and every handle check below
        // fails.
        if (drawParam == null) {
            Log.e("BorderHandleHelper", "draw--->param==null!");
        }
        // 2.生成原始的边框rect
        float srcX = slot.slotX;
        float srcY = slot.slotY;
        float srcWidth = slot.slotWidth;
        float srcHeight = slot.slotHeight;
        RectF srcRect = new RectF(srcX, srcY, srcX + srcWidth, srcY + srcHeight);

        // 3.对rect进行scale和translation
        RectF viewRect = this.viewRect;
        RectF slotRect = this.slotRect;

        RectF normalizedRect = helper.normalizedRect;
        // This puts slotRect in viewRect's units: viewRect (0,0,1000,800) with slotRect
        // (100,80,600,480) gives (0.1,0.1,0.6,0.6).
        normalizedRect.set(
                (slotRect.left - viewRect.left) / viewRect.width(),
                (slotRect.top - viewRect.top) / viewRect.height(),
                (slotRect.right - viewRect.left) / viewRect.width(),
                (slotRect.bottom - viewRect.top) / viewRect.height());
        // When the two rectangles do not overlap, RectF.intersect leaves srcRect unchanged, so the
        // whole slot is framed.
        srcRect.intersect(normalizedRect); // 图片可以小于container，但边框不能大于container

        int scaleW = this.slotWidth;
        int scaleH = this.slotHeight;

        float strokeWidth = 6f;
        float halfStrokeWidth = strokeWidth / 2.0f;
        float deflateVertical = 4f;
        float deflateHorizontal = 4f;

        // Left and top move half a stroke out and 4 pixels in, while width and height grow by one
        // stroke and shrink by 8. Each edge of the drawn rect therefore sits 1 pixel inside the
        // scaled slot: a fraction of 0.1 at width 500 puts the left edge at 50 - 3 + 4 = 51.
        float borderLeft = srcRect.left * scaleW - halfStrokeWidth + deflateHorizontal;
        float borderTop = srcRect.top * scaleH - halfStrokeWidth + deflateVertical;
        float borderWidth = srcRect.width() * scaleW + strokeWidth - deflateHorizontal * 2;
        float borderHeight = srcRect.height() * scaleH + strokeWidth - deflateVertical * 2;

        // 4.绘制边框
        if (helper.frameStrokePaint == null) {
            // Paints are built on the first draw and reused afterwards; the frame uses handleColor
            // rather than borderColor.
            helper.frameStrokePaint = new Paint();
            helper.frameStrokePaint.setAntiAlias(true);
            helper.frameStrokePaint.setColor(BorderHandleHelper.handleColor);
            helper.frameStrokePaint.setStyle(Paint.Style.STROKE);
            helper.frameStrokePaint.setStrokeWidth(strokeWidth);
        }
        canvas.drawRect(borderLeft, borderTop, borderLeft + borderWidth, borderTop + borderHeight, helper.frameStrokePaint);

        // 5.绘制结点(4个)
        if (helper.handleFillPaint == null) {
            helper.handleFillPaint = new Paint();
            helper.handleFillPaint.setAntiAlias(true);
            helper.handleFillPaint.setColor(BorderHandleHelper.handleColor);
        }
        if (helper.handleStrokePaint == null) {
            // This thin outline is drawn after the fill on the same rounded rect and gives each
            // handle a visible edge.
            helper.handleStrokePaint = new Paint();
            helper.handleStrokePaint.setAntiAlias(true);
            helper.handleStrokePaint.setColor(BorderHandleHelper.borderColor);
            helper.handleStrokePaint.setStyle(Paint.Style.STROKE);
            helper.handleStrokePaint.setStrokeWidth(0.5f);
        }

        // 5.1 draw left handle
        if (drawParam != null && drawParam.showLeftHandle) {
            // The left bar is 18 pixels wide, centred on the left edge, and spans the middle half
            // of the height. With slotY 0.2 and slotHeight 0.4 at 500 pixels, it runs from 150 to
            // 250.
            float strokeOffset = 0;
            float handleSize = 9;
            float left =  slot.slotX * scaleW - handleSize - strokeOffset;
            float tp = slot.slotY * scaleH + slot.slotHeight * scaleH / 4;
            float right = slot.slotX * scaleW + handleSize - strokeOffset;
            float bottom = slot.slotY * scaleH + slot.slotHeight * scaleH * 3 / 4;
            RectF rectThumbHorizontal = new RectF(left, tp, right, bottom);
            canvas.drawRoundRect(rectThumbHorizontal, 6, 6, helper.handleFillPaint);
            canvas.drawRoundRect(rectThumbHorizontal, 6, 6, helper.handleStrokePaint);
        }
        // 5.2 draw top handle
        if (drawParam != null && drawParam.showTopHandle) {
            // The top and bottom bars mirror the side ones: 18 pixels tall, centred on their edge,
            // and spanning the middle half of the width.
            float strokeOffset = 0;
            float handleSize = 9;
            float left = slot.slotX * scaleW + slot.slotWidth * scaleW / 4;
            float tp = slot.slotY * scaleH - handleSize - strokeOffset;
            float right = slot.slotX * scaleW + slot.slotWidth * scaleW * 3 / 4;
            float bottom = slot.slotY * scaleH + handleSize - strokeOffset;
            RectF rectThumbVertical = new RectF(left, tp, right, bottom);
            canvas.drawRoundRect(rectThumbVertical, 6, 6, helper.handleFillPaint);
            canvas.drawRoundRect(rectThumbVertical, 6, 6, helper.handleStrokePaint);
        }
        // 5.3 draw right handle
        if (drawParam != null && drawParam.showRightHandle) {
            // The right bar is centred on slotX plus slotWidth, the slot's right edge.
            float strokeOffset = 0;
            float handleSize = 9;
            float left = slot.slotX * scaleW + slot.slotWidth * scaleW - handleSize + strokeOffset;
            float tp = slot.slotY * scaleH + slot.slotHeight * scaleH / 4;
            float right = slot.slotX * scaleW + slot.slotWidth * scaleW + handleSize + strokeOffset;
            float bottom = slot.slotY * scaleH + slot.slotHeight * scaleH * 3 / 4;
            RectF rectThumbHorizontal = new RectF(left, tp, right, bottom);
            canvas.drawRoundRect(rectThumbHorizontal, 6, 6, helper.handleFillPaint);
            canvas.drawRoundRect(rectThumbHorizontal, 6, 6, helper.handleStrokePaint);
        }
        // 5.4 draw bottom handle
        if (drawParam != null && drawParam.showBottomHandle) {
            float strokeOffset = 0;
            float handleSize = 9;
            float left = slot.slotX * scaleW + slot.slotWidth * scaleW / 4;
            float tp = slot.slotY * scaleH + slot.slotHeight * scaleH - handleSize + strokeOffset;
            float right = slot.slotX * scaleW + slot.slotWidth * scaleW * 3 / 4;
            float bottom = slot.slotY * scaleH + slot.slotHeight * scaleH + handleSize + strokeOffset;
            RectF rectThumbVertical = new RectF(left, tp, right, bottom);
            canvas.drawRoundRect(rectThumbVertical, 6, 6, helper.handleFillPaint);
            canvas.drawRoundRect(rectThumbVertical, 6, 6, helper.handleStrokePaint);
        }

    }
}
