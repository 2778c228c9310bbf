/*
 * An image view that scales its drawable, on every frame change, by the larger of the width and
 * height ratios so that it covers the view. It then centres the drawable vertically, shifted by
 * extraDy. The matrix is rebuilt from scratch each time, so changes to extraDy take effect on the
 * next layout.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.alnoro.wrenda.commonlibrary.tools.Log

class CALCropImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    /**
     * Extra vertical shift, subtracted from the centering offset. setFrame caps it to that
     * offset's magnitude.
     */
    var extraDy = 0f

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // Without a drawable there is no intrinsic size to scale, so the frame is applied
        // unchanged.
        if (drawable == null) {
            return super.setFrame(l, t, r, b)
        }

        val fLeft = l.toFloat()
        val fTop = t.toFloat()
        val fRight = r.toFloat()
        val fBottom = b.toFloat()

        val height = fBottom - fTop// height of imageView
        val width = fRight - fLeft// width of imageView
        val ivHeight = drawable.intrinsicHeight.toFloat()
        val ivWidth = drawable.intrinsicWidth.toFloat()
        val imageHeight = height / ivHeight
        val imageWidth = width / ivWidth
        // A 400x300 view with a 100x200 drawable gives ratios 4 and 1.5. Scale 4 fills the width
        // and makes the drawable 800 px tall.
        val scaleRotio = Math.max(imageWidth, imageHeight)
        val matrix = imageMatrix
        matrix.setScale(scaleRotio, scaleRotio)

        // 2.toInt() is still an Int, and Float / Int is float division. For the case above, (300 -
        // 800) / 2 gives -250.
        val dy = (height - ivHeight * scaleRotio) / 2.toInt()

        // Offsets of one pixel or less skip the translation, leaving only the scale.
        if (Math.abs(dy) > 1) {
            // the extra offset never exceeds the centering offset
            if (extraDy > Math.abs(dy)) {
                extraDy = Math.abs(dy)
            }
            Log.i("CropImageView", "dy= $dy" + "  extraDy= $extraDy")
            matrix.postTranslate(0.toFloat(), dy - extraDy)
        }

        // Assigning the matrix back is what makes the view draw with the new scale and
        // translation.
        imageMatrix = matrix
        return super.setFrame(l, t, r, b)
    }
}
