// Stand-in for the BlurDialogFragment library (not served here): lays a blurred, optionally dimmed,
// copy of the activity's screen over it while a dialog shows, and takes it away again.
package fr.tvbarthel.lib.blurdialogfragment

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView

class BlurDialogEngine(private val activity: Activity?) {
    /** Radius of the box blur, in pixels of the downscaled copy. */
    @JvmField
    var blurRadius = 4

    /** The screen is copied at 1/downScaleFactor of its size before it is blurred. */
    @JvmField
    var downScaleFactor = 4.0f

    /** Darkens the blurred copy. */
    @JvmField
    var dimmingEnabled = false

    private var blurView: ImageView? = null

    /** Lays the blurred copy over the screen, replacing one already laid. */
    fun blurBackground(retainedInstance: Boolean) {
        val decor = activity?.window?.decorView as? ViewGroup ?: return
        removeBlur()
        if (decor.width == 0 || decor.height == 0) return
        val scale = 1f / downScaleFactor.coerceAtLeast(1f)
        val small = Bitmap.createBitmap(
            (decor.width * scale).toInt().coerceAtLeast(1), (decor.height * scale).toInt().coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        Canvas(small).apply { scale(scale, scale); decor.draw(this) }
        boxBlur(small, blurRadius)
        if (dimmingEnabled) Canvas(small).drawColor(Color.argb(0x60, 0, 0, 0))
        blurView = ImageView(activity).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            setImageBitmap(small)
            decor.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /** Takes the blurred copy away. */
    fun removeBlur() {
        blurView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        blurView = null
    }

    private fun boxBlur(bitmap: Bitmap, radius: Int) {
        if (radius < 1) return
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val out = IntArray(w * h)
        pass(pixels, out, w, h, radius, 1, w)   // along rows
        pass(out, pixels, h, w, radius, w, 1)   // along columns
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    /** Averages each pixel with its neighbours within [radius] along one direction. */
    private fun pass(src: IntArray, dst: IntArray, length: Int, lines: Int, radius: Int, step: Int, lineStep: Int) {
        for (line in 0 until lines) {
            val base = line * lineStep
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
                for (k in maxOf(0, i - radius)..minOf(length - 1, i + radius)) {
                    val c = src[base + k * step]
                    a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff; n++
                }
                dst[base + i * step] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }
}
