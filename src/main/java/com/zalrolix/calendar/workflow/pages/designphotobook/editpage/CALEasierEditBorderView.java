/*
 * Draws a colored frame around an edit region and dims everything outside it with a
 * half-transparent black overlay. The caller sets the content rectangle and optional bleed
 * margins. Each draw rebuilds the frame and the four overlay strips from these values and the
 * current view size, and nothing is drawn until a content rectangle is set.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;

/**
 * 编辑区域边框
 */
public class CALEasierEditBorderView extends FrameLayout {
    /**
     * Stroke width of the frame: 4 dp, converted to pixels once when the class loads.
     */
    public static final float BORDER_WIDTH = DeviceUtil.dipToPixels(AppInfo.getApplication(), 4.0f);

    static {
        DeviceUtil.dipToPixels(AppInfo.getApplication(), 50.0f);
    }

    /**
     * 出血位设置
     */
    public RectF bleed = new RectF(0, 0, 0, 0);

    /**
     * 编辑区域
     */
    public RectF contentRect;

    /**
     * 边框区域
     */
    public RectF frameRect;
    /**
     * Overlay strips around the hole. Top and bottom span the full width, and left and right span
     * only the hole's height, so the four never overlap.
     */
    public RectF leftRect;
    public RectF rightRect;
    public RectF topRect;
    public RectF bottomRect;

    public CALEasierEditBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        invalidate();
    }

    public CALEasierEditBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        invalidate();
    }


    public final void updateRects() {
        // The stroke is centered on this rectangle, half a border width outside the content plus
        // bleed. With bleed zero, a width of 8 and content left at 100, the frame's left edge is
        // 96 and the stroke covers 92 to 100.
        frameRect = new RectF(contentRect.left - BORDER_WIDTH / 2.0f - bleed.left
                , contentRect.top - BORDER_WIDTH / 2.0f - bleed.top
                , contentRect.right + BORDER_WIDTH / 2.0f + bleed.right
                , contentRect.bottom + BORDER_WIDTH / 2.0f + bleed.bottom);

        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        // The hole sits a full border width outside the content, so with the same numbers its left
        // edge is 92 and the overlay begins exactly where the stroke ends.
        RectF holeRect = new RectF(contentRect.left - BORDER_WIDTH - bleed.left
                , contentRect.top - BORDER_WIDTH - bleed.top
                , contentRect.right + BORDER_WIDTH + bleed.right
                , contentRect.bottom + BORDER_WIDTH + bleed.bottom);

        topRect = new RectF(rect.left, rect.top, rect.right, holeRect.top); //顶部剩余的矩形
        bottomRect = new RectF(rect.left, holeRect.bottom, rect.right, rect.bottom); //底部剩余的矩形
        leftRect = new RectF(rect.left, holeRect.top, holeRect.left, holeRect.bottom); //左侧剩余的矩形
        rightRect = new RectF(holeRect.right, holeRect.top, rect.right, holeRect.bottom); //右侧剩余的矩形
    }


    public RectF getFrameRect() {
        return frameRect;
    }


    public final Paint paint = new Paint();

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (contentRect == null) {
            return;
        }

        // The rects are rebuilt on every draw, so changes to the content rect, bleed or view size
        // appear on the next draw.
        updateRects();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(BORDER_WIDTH);
        canvas.drawRect(frameRect, paint);

        paint.setColor(Color.argb(0x80, 0, 0, 0));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(topRect, paint);
        canvas.drawRect(bottomRect, paint);
        canvas.drawRect(leftRect, paint);
        canvas.drawRect(rightRect, paint);
    }


    public void setBleed(RectF bleed) {
        this.bleed = bleed;
    }


    /**
     * The rect is stored without invalidating, so the view uses it on its next draw.
     */
    public void setContentRect(RectF contentRect) {
        this.contentRect = contentRect;
    }
}
