/*
 * Draws its children, then draws bitmap over them with SRC_IN at contentRect's top-left, so the
 * bitmap shows only where the children already painted and acts as a fill for their shapes. The
 * hardware layer keeps that blend against the children alone. Only setting childTintIndividually
 * invalidates; after changing bitmap, contentRect, xfermode or sampleView the caller must
 * invalidate.
 */
package com.zalrolix.views.pcuview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

class PCUContentLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(
        context, attrs, defStyleAttr) {

    var bitmap: Bitmap? = null
    /**
     * Only left and top are used; the bitmap is drawn at its own size.
     */
    var contentRect: RectF = RectF()
    private val paintLazy = lazy {
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    }

    val paint :Paint
        get() = paintLazy.value


    var xfermode: PorterDuffXfermode? = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    // tint
    var childTintIndividually: Boolean = false
        get() {
            return field
        }
        set(value) {
            field = value
            invalidate()
        }

    var sampleView: ImageView? = null

    init {
        // Offscreen layer for the SRC_IN blending in dispatchDraw
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    /**
     * Draws the children, then blends the bitmap over them
     */
    override fun dispatchDraw(canvas: Canvas) {
        // Draw children first
        super.dispatchDraw(canvas)
        // The bitmap is drawn when tinting covers all children, or when sampleView exists and is
        // visible.
        if ((sampleView != null && sampleView!!.visibility == View.VISIBLE) ||
            !childTintIndividually
        ) {
            bitmap?.let {
                canvas.save()
                paint.xfermode = xfermode
                canvas.drawBitmap(bitmap!!, contentRect.left, contentRect.top, paint)
                // Reset so the shared paint carries no blend mode into later draws.
                paint.xfermode = null

                canvas.restore()
            }
        }
    }


}
