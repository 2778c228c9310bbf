/*
 * Image view that can paint a soft rounded shadow rectangle under its drawable before the image
 * itself is drawn. Setting drawShadow reserves bottom padding for the shadow. onDraw scales the
 * drawable's bounds to the view height minus that padding and centres the result horizontally.
 * Software layering is turned on at construction so that the paint's shadow layer is rendered.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View.LAYER_TYPE_SOFTWARE
import androidx.appcompat.widget.AppCompatImageView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

class ISeeMeShadowImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val shadowColor = Color.parseColor("#cc555555")
    private val paint = Paint()
    private val shadowBounds = RectF()
    private val shadowRadius = DeviceUtil.dp2px(3f).toFloat()
    private val shadowOffset = DeviceUtil.dp2px(2f).toFloat()
    private val shadowPadding = DeviceUtil.dp2px(2f).toFloat()

    var drawShadow: Boolean = false
        set(value) {
            field = value
            // Padding is added only at the bottom, which leaves room under the image for the
            // shadow's downward offset.
            setPadding(0, 0, 0, if (value) shadowPadding.toInt() else 0)
        }

    init {
        paint.color = shadowColor
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        scaleType = ScaleType.FIT_XY
    }

    override fun onDraw(canvas: Canvas) {
        drawable?.let { d ->
            if (!drawShadow) return@let

            paint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor)

            val dRect = d.copyBounds()
            // If shadowPadding is 2 px and the view is 202 px high, a 100 px high drawable gets
            // scale 2, so the shadow runs from 0 down to 200 minus half the bottom padding.
            val scale = (height - shadowPadding) / dRect.height()
            shadowBounds.top = scale * dRect.top
            shadowBounds.bottom = scale * dRect.bottom - paddingBottom / 2

            // This is the blank space on each side when the scaled drawable is narrower than the
            // view. The shadow then starts one offset inside the blank and ends one offset short
            // of the image's right edge.
            val leftBlank = (width - scale * dRect.width()) / 2

            shadowBounds.left = leftBlank + shadowOffset
            shadowBounds.right = shadowBounds.left + dRect.width() * scale - shadowOffset * 2
            canvas.drawRoundRect(shadowBounds, shadowRadius, shadowRadius, paint)
        }
        super.onDraw(canvas)
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        invalidate()
    }
}
