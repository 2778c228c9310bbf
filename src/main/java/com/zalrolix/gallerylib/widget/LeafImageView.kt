/*
 * Gives an image view a leaf outline: the top-left and bottom-right corners are rounded with
 * RelativeCornerSize(0.6f) and the other two stay square. An 8dp stroke in a fixed color runs
 * around it. The content is inset by half the stroke width.
 */
package com.zalrolix.gallerylib.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.ShapeAppearanceModel

class LeafImageView(context: Context, attrs: AttributeSet?, defStyle: Int) :
    ShapeableImageView(context, attrs, defStyle) {
    /**
     * The two-argument form used for layout inflation; defStyle is 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)


    init {
        val shapeAppearanceModel = ShapeAppearanceModel.builder()
            .setTopLeftCorner(CornerFamily.ROUNDED, RelativeCornerSize(0.6f))
            .setBottomRightCorner(CornerFamily.ROUNDED, RelativeCornerSize(0.6f))
            .build()
        setShapeAppearanceModel(shapeAppearanceModel)
        setStrokeColor(ColorStateList.valueOf(Color.parseColor("#FAFCFA")))
        val strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics
        )
        setStrokeWidth(strokeWidth)
        // 内容留出一半描边宽度
        val padding = strokeWidth.toInt() / 2
        setContentPadding(padding, padding, padding, padding)
    }

    companion object
}
