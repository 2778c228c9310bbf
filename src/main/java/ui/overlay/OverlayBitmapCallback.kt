package ui.overlay

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.util.Size
import android.widget.FrameLayout
import android.widget.ImageView
import com.zalrolix.ucd.fragment.view.overlay.OverlayInfoSlotPreview
import com.zalrolix.ucd.fragment.view.overlay.WrappingPaperType
import com.zalrolix.views.pcuview.DistortFrameLayout
import kotlin.math.roundToInt

class OverlayBitmapCallback(
    val frame: DistortFrameLayout,
    val imageView: ImageView,
    val slotPreview: OverlayInfoSlotPreview,
    val width: Int,
    val height: Int,
    val rotation: Int,
    val size: Size
) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        // The placeholder view is removed first, even when the bitmap is null, so it never stays
        // on screen.
        frame.removeView(imageView)
        val preview = slotPreview
        if (bitmap == null) {
            // Completion is still signalled on null, so whoever waits on it is released.
            preview.onRenderCompleted?.invoke()
            return
        }
        if (preview.type == WrappingPaperType.SelectSize) {
            // A rotation of 90 or 270 swaps the bounds, and 0 or 180 keeps them. A rotation of -90
            // gives a remainder of -90, which still counts as rotated.
            val isRotated = (rotation) % 180 != 0
            //For SelectSize, if user rotate it, we need to have final result as the right orientation so we don't lose quality. The width and height need to be swapped as its final bitmap width and height
            val finalBoundWidth = if (isRotated) height else width
            val finalBoundHeight = if (isRotated) width else height
            // Height is split into repeatTimesY tiles. For example, 600 / 4 gives 150.
            val tileHeight = (height.toFloat() / preview.repeatTimesY).roundToInt()
            // This keeps the aspect ratio with integer division. A 400x200 bitmap at tileHeight
            // 150 gives 300. An empty bitmap falls back to a square tile.
            val widthRatio = if (bitmap.width > 0 && bitmap.height > 0) bitmap.width * tileHeight / bitmap.height else tileHeight
            val newBitmap = Bitmap.createScaledBitmap(bitmap, widthRatio, tileHeight, true)
            val bitmapShader = BitmapShader(newBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            paint.shader = bitmapShader

            //If user rotate SelectSize, the bound as well as the actual image width/height is swapped, so we use sameantics
            val outputFinalBitmap = Bitmap.createBitmap(finalBoundWidth, finalBoundHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(outputFinalBitmap)
            // The shader repeats the tile across the whole canvas in both directions.
            canvas.drawRect(0.0f, 0.0f, finalBoundWidth.toFloat(), finalBoundHeight.toFloat(), paint)

            //Apply rotation
            val matrix = Matrix()
            matrix.postRotate(rotation.toFloat())
            // Rotating by 90 or 270 swaps the bounds back, so the output is width x height again.
            val outputRotatedFinalBitmap = Bitmap.createBitmap(outputFinalBitmap, 0, 0, finalBoundWidth, finalBoundHeight, matrix, true)

            //Free up memory
            if (newBitmap != bitmap) {
                // createScaledBitmap may return the source itself. Recycling it would destroy the
                // caller's bitmap.
                newBitmap.recycle()
            }
            outputFinalBitmap.recycle()

            //Add to container
            val view = ImageView(preview.context)
            view.setImageBitmap(outputRotatedFinalBitmap)
            view.scaleType = ImageView.ScaleType.FIT_XY
            // FIT_XY stretches the rotated bitmap to the unrotated width and height.
            view.layoutParams = FrameLayout.LayoutParams(width, height)
            frame.addView(view)
        } else {
            val view = ImageView(preview.context)
            view.setImageBitmap(bitmap)
            view.scaleType = ImageView.ScaleType.FIT_CENTER
            // Other types keep their aspect ratio inside size.
            view.layoutParams = FrameLayout.LayoutParams(size.width, size.height)
            frame.addView(view)
        }
        preview.onRenderCompleted?.invoke()
    }
}
