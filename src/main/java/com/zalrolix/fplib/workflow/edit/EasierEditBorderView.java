/*
 * Draws a stroked frame around a content rectangle, widened on each side by bleed, and dims
 * everything outside it with half-transparent black. The caller sets contentRect, and optionally
 * bleed and color. Each onDraw recomputes the frame and the four dimming rects from the current
 * view size, and draws nothing while contentRect is null. setBleed and setContentRect do not
 * invalidate, so their effect waits for the next draw; setBorderColor redraws at once.
 */
package com.zalrolix.fplib.workflow.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLib;

/**
 * Draws a border around the content rect and darkens the area outside it.
 */
public class EasierEditBorderView extends FrameLayout{

    /**
     * Computed once at class load from the library context, so that context must exist before this
     * class is first used.
     */
    private static final float STROKE_WIDTH = DeviceUtil.dipToPixels(FPLib.getInstance().context, 2.0f);  // default 2Dp

    // Border style
    private RectF contentRect;    // size of the content
    // Bleed area
    public RectF bleed = new RectF(0, 0, 0, 0);
    // Theme color
    public int borderColor = getResources().getColor(R.color.colorPrimary);

    // calculated rects for all
    private RectF frameRect;    // frame rect
    // surrounding rects
    private RectF topRect;
    private RectF bottomRect;
    private RectF leftRect;
    private RectF rightRect;

    /**
     * Shared across draws; onDraw resets color, style and width each time it switches between
     * stroke and fill.
     */
    private final Paint paint = new Paint();

    static {
        DeviceUtil.dipToPixels(FPLib.getInstance().context, 50.0f);
    }

    /**
     * Constructor
     */

    public EasierEditBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this, neither the frame nor the dimming
        // would appear.
        setWillNotDraw(false);
        invalidate();
    }

    public EasierEditBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        invalidate();
    }

    /**
     * Calculate proper frame rect & surround rects
     */

    public final void updateBorderRects() {
        // callculate proper frame rect
        frameRect = new RectF(contentRect.left  - STROKE_WIDTH / 2 - bleed.left, contentRect.top  - STROKE_WIDTH / 2 - bleed.top,
                contentRect.right   + STROKE_WIDTH / 2 + bleed.right, contentRect.bottom + STROKE_WIDTH / 2 + bleed.bottom);
        // calculate darkness area
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        // The stroke is centred on frameRect, so its outer edge is a full stroke width outside the
        // content. Example: content left 100, stroke 4px, no bleed gives a frame left of 98 and an
        // imgRect left of 96, where dimming ends.
        RectF imgRect = new RectF(contentRect.left  - STROKE_WIDTH - bleed.left, contentRect.top    - STROKE_WIDTH - bleed.top,
                contentRect.right + STROKE_WIDTH  + bleed.right  , contentRect.bottom + STROKE_WIDTH + bleed.bottom);
        // Top and bottom span the full width, while left and right cover only the band between
        // them, so no two rects overlap and no corner is dimmed twice.
        topRect     = new RectF(rect.left,rect.top,rect.right,imgRect.top);
        bottomRect  = new RectF(rect.left,imgRect.bottom,rect.right,rect.bottom);
        leftRect    = new RectF(rect.left,imgRect.top,imgRect.left,imgRect.bottom);
        rightRect   = new RectF(imgRect.right,imgRect.top,rect.right,imgRect.bottom);
    }

    public RectF getFrameRect() {
        // Stays null until updateBorderRects has run, which onDraw does only once a content rect
        // is set.
        return frameRect;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // if invalid, just return
        if (contentRect == null) {
            // Without a content rect, neither the frame nor the dimming is drawn.
            return;
        }
        // update
        updateBorderRects();
        // draw frame stroke
        paint.setAntiAlias(true);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        canvas.drawRect(frameRect, paint);
        // darken the surrounding area
        paint.setColor(Color.argb(128, 0, 0, 0));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(topRect, paint);
        canvas.drawRect(bottomRect, paint);
        canvas.drawRect(leftRect, paint);
        canvas.drawRect(rightRect, paint);
    }

    /** public functiones */

    public void setBleed(RectF bleed) {
        // The given RectF is stored as is, so later changes to it show up on the next draw.
        this.bleed = bleed;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        // Only the color setter triggers a redraw itself.
        invalidate();
    }

    public void setContentRect(RectF contentRect) {
        // Call invalidate afterwards to see the new rect right away.
        this.contentRect = contentRect;
    }
}
