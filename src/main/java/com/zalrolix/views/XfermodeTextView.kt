/*
 * A PCUTextView that, after its normal drawing, paints an optional bitmap at its top-left with a
 * Porter-Duff mode, SRC_IN by default, so the bitmap shows only where the text was drawn.
 */
package com.zalrolix.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import com.zalrolix.views.pcuview.PCUTextView

class XfermodeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : PCUTextView(context, attrs, defStyle){
    var bitmap: Bitmap? = null
    var xfermode: PorterDuffXfermode? = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    val paint by lazy {
        Paint()
    }
    init {
        // The offscreen hardware layer keeps the blend within this view's own pixels.
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // A null bitmap leaves plain drawing. Setting bitmap does not invalidate the view, so the
        // caller has to trigger a redraw.
        bitmap?.also {
            canvas.save()
            paint.xfermode = xfermode
            canvas.drawBitmap(it,0f,0f,paint)
            paint.xfermode = null
            canvas.restore()
        }
    }
}
