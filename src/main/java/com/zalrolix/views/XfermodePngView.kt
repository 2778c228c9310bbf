/*
 * An image view that, after drawing its content and children, paints a bitmap at its top-left with
 * a Porter-Duff mode. The default mode is SRC_IN, so the bitmap appears only where the view has
 * already drawn pixels. loadImage fetches the bitmap with Glide at the requested size and redraws
 * the view when it arrives.
 */
package com.zalrolix.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import com.bumptech.glide.Glide
import com.zalrolix.image.BitmapResourceAdapter

class XfermodePngView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) :
    ImageTouchView(context, attrs, defStyle) {
    var bitmap: Bitmap? = null
    var xfermode: PorterDuffXfermode? = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    val paint by lazy {
        Paint()
    }

    init {
        // The hardware layer gives the view its own offscreen buffer, so the blend mixes with this
        // view's pixels and not with what lies behind it.
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        bitmap?.also {
            canvas.save()
            paint.xfermode = xfermode

            canvas.drawBitmap(it, 0f, 0f, paint)
            // The mode is cleared after the bitmap is drawn so the paint keeps no mode between
            // draws.
            paint.xfermode = null
            canvas.restore()
        }

    }

    fun loadImage(width: Int, height: Int, url: String?) {
        // A null or empty url keeps the current bitmap and starts no load.
        if (url.isNullOrEmpty()) return

        Glide.with(this).asBitmap().load(url)
            .override(
                width, height
            )

            .into(BitmapResourceAdapter {
                bitmap = it
                invalidate()
            })
    }
}
