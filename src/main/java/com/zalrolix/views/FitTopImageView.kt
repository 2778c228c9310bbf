/*
 * Image view that draws each newly set bitmap with matrix scaling by scale.
 */
package com.zalrolix.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class FitTopImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attributeSet, defStyle) {

    var scale = 2f

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        val m = Matrix()
        this@FitTopImageView.scaleType = ScaleType.MATRIX
        // The scale has no pivot, so the image grows from the top-left: with 2f a 100x50 bitmap
        // draws as 200x100.
        m.postScale(scale, scale)
        this.imageMatrix = m
    }
}
