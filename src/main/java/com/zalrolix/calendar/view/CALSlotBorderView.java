/*
 * Draws the selection frame for one photo slot on a page: a stroked rectangle around the slot and,
 * for each side flagged in drawParam, a rounded handle bar centred on that side. Slot position and
 * size are fractions of the view's width and height. The caller must set page, slot, width, height
 * and drawParam before drawing, since nothing here computes them or asks for a redraw. The paints
 * are created on the first draw and kept on this view's borderHandleHelper.
 */
package com.zalrolix.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALSlot;
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALBorderHandleHelper;
import com.zalrolix.fpie.R;

public class CALSlotBorderView extends FrameLayout {
    public final CALBorderHandleHelper borderHandleHelper = new CALBorderHandleHelper();
    public CALBorderHandleHelper.BHDrawParam drawParam;
    /**
     * Pixel size that the slot fractions are multiplied by. It is set by the caller and is not
     * taken from the view's layout.
     */
    public int height;
    public CALPage page;
    public CALPhotoSlot slot;
    public int width;

    public CALSlotBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CALSlotBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CALPage page = this.page;
        CALSlot slot = this.slot;
        int width = this.width;
        int height = this.height;
        CALBorderHandleHelper.BHDrawParam param = this.drawParam;
        CALBorderHandleHelper helper = this.borderHandleHelper;
        // A null slot or a non-positive size draws nothing. A null drawParam is only logged: the
        // border is still drawn, and every handle is skipped.
        if (slot == null) {
            Log.e("CALBorderHandleHelper", "draw--->slot==null!");
            return;
        } else if (width <= 0 || height <= 0) {
            Log.e("CALBorderHandleHelper", "draw--->width<=0 || height<=0!");
            return;
        } else {
            if (param == null) {
                Log.e("CALBorderHandleHelper", "draw--->param==null!");
            }
            int oversize_w = 0;
            int oversize_h = 0;
            // On cover pages a slot reaching the right or bottom edge is shrunk by one dip
            if (page != null && (page.pageType == CALPage.PageType.CoverFront || page.pageType == CALPage.PageType.CoverRear)) {
                if (Float.compare(slot.width + slot.x, 0.99f) > 0) {
                    oversize_w = DeviceUtil.dipToPixels(AppInfo.getApplication(), 1.0f);
                }
                if (Float.compare(slot.height + slot.y, 0.99f) > 0) {
                    oversize_h = DeviceUtil.dipToPixels(AppInfo.getApplication(), 1.0f);
                }
            }
            float handleSize = CALBorderHandleHelper.borderHandleSize;
            float handleGap = CALBorderHandleHelper.borderHandleGap;
            // Worked example with width 1000, slot.x 0.1, slot.width 0.5, handleSize 4 and
            // handleGap 1: x = 100 - 2 + 1 = 99 and rectWidth = 500 + 4 - 2 = 502, so the stroke
            // runs from 99 to 601.
            float x = slot.x * ((float) width) - handleSize / 2.0f + handleGap;
            float y = slot.y * ((float) height) - handleSize / 2.0f + handleGap;
            float rectWidth = slot.width * ((float) width) + handleSize - handleGap * 2.0f - oversize_w;
            float rectHeight = slot.height * ((float) height) + handleSize - handleGap * 2.0f - oversize_h;
            // The border stroke is as thick as a handle, and it is centred on the rectangle edges
            // computed above.
            if (helper.borderPaint == null) {
                helper.borderPaint = new Paint();
                helper.borderPaint.setAntiAlias(true);
                helper.borderPaint.setColor(AppInfo.getApplication().getResources().getColor(R.color.primary_color));
                helper.borderPaint.setStyle(Paint.Style.STROKE);
                helper.borderPaint.setStrokeWidth(handleSize);
            }
            canvas.drawRect(x, y, rectWidth + x, rectHeight + y, helper.borderPaint);
            // The handle fill and its outline both use the primary colour, read once when each
            // paint is created.
            if (helper.handlePaint == null) {
                helper.handlePaint = new Paint();
                helper.handlePaint.setAntiAlias(true);
                helper.handlePaint.setColor(AppInfo.getApplication().getResources().getColor(R.color.primary_color));
            }
            if (helper.handleBorderPaint == null) {
                helper.handleBorderPaint = new Paint();
                helper.handleBorderPaint.setAntiAlias(true);
                helper.handleBorderPaint.setColor(AppInfo.getApplication().getResources().getColor(R.color.primary_color));
                helper.handleBorderPaint.setStyle(Paint.Style.STROKE);
                helper.handleBorderPaint.setStrokeWidth(0.5f);
            }
            // Handles sit on the slot's true edges, without the handleGap offset. Each is 18 raw
            // pixels across (plus and minus 9, with no dip conversion), spans the middle half of
            // its side, and has a corner radius of 6. The fill is drawn first, then a 0.5-pixel
            // outline over it.
            if (param != null && param.drawLeft) {
                x = slot.x * ((float) width);
                y = slot.y * ((float) height);
                float slotHeight = slot.height * ((float) height);
                RectF leftRect = new RectF(x - 9.0f - 0.0f, slotHeight / 4.0f + y, x + 9.0f - 0.0f, slotHeight * 3.0f / 4.0f + y);
                canvas.drawRoundRect(leftRect, 6.0f, 6.0f, helper.handlePaint);
                canvas.drawRoundRect(leftRect, 6.0f, 6.0f, helper.handleBorderPaint);
            }
            if (param != null && param.drawTop) {
                x = slot.x * ((float) width);
                float slotWidth = slot.width * ((float) width);
                y = slot.y * ((float) height);
                RectF topRect = new RectF(slotWidth / 4.0f + x, y - 9.0f - 0.0f, slotWidth * 3.0f / 4.0f + x, y + 9.0f - 0.0f);
                canvas.drawRoundRect(topRect, 6.0f, 6.0f, helper.handlePaint);
                canvas.drawRoundRect(topRect, 6.0f, 6.0f, helper.handleBorderPaint);
            }
            if (param != null && param.drawRight) {
                x = slot.x * ((float) width);
                // The right edge is x plus the scaled width. For x 100 and width 500 the handle
                // spans 591 to 609.
                float right = slot.width * ((float) width) + x;
                y = slot.y * ((float) height);
                float slotHeight = slot.height * ((float) height);
                RectF rightRect = new RectF(right - 9.0f + 0.0f, slotHeight / 4.0f + y, right + 9.0f + 0.0f, slotHeight * 3.0f / 4.0f + y);
                canvas.drawRoundRect(rightRect, 6.0f, 6.0f, helper.handlePaint);
                canvas.drawRoundRect(rightRect, 6.0f, 6.0f, helper.handleBorderPaint);
            }
            if (param != null && param.drawBottom) {
                x = slot.x * ((float) width);
                float slotWidth = slot.width * ((float) width);
                y = slot.y * ((float) height);
                // The bottom edge is y plus the scaled height, and the bar is centred on it across
                // the middle half of the slot width.
                float bottom = slot.height * ((float) height) + y;
                RectF bottomRect = new RectF(slotWidth / 4.0f + x, bottom - 9.0f + 0.0f, slotWidth * 3.0f / 4.0f + x, bottom + 9.0f + 0.0f);
                canvas.drawRoundRect(bottomRect, 6.0f, 6.0f, helper.handlePaint);
                canvas.drawRoundRect(bottomRect, 6.0f, 6.0f, helper.handleBorderPaint);
            }
        }
    }
}
