package com.google.mlkit.vision.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.max

/**
 * The view over the camera picture. It maps the analysed image's coordinates to its own (the
 * picture scaled to fill the view and centred, mirrored when the image is) and draws the card frame
 * that the scanner reads inside.
 */
class GraphicOverlay @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var imageWidth = 0
    private var imageHeight = 0
    private var scale = 1f
    private var offsetX = 0f
    private var offsetY = 0f
    private var isImageFlipped = false
    private val framePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
        color = Color.WHITE
    }

    /** The analysed image's size, upright, and whether it is mirrored. */
    fun setImageSourceInfo(width: Int, height: Int, flipped: Boolean) {
        imageWidth = width
        imageHeight = height
        isImageFlipped = flipped
        updateTransform()
        postInvalidate()
    }

    private fun updateTransform() {
        if (imageWidth <= 0 || imageHeight <= 0 || width == 0 || height == 0) return
        scale = max(width.toFloat() / imageWidth, height.toFloat() / imageHeight)
        offsetX = (width - imageWidth * scale) / 2
        offsetY = (height - imageHeight * scale) / 2
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateTransform()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(CardUtils.getScanRect(width, height), framePaint)
    }

    /** Something drawn over the picture at image coordinates. */
    abstract class Graphic(private val overlay: GraphicOverlay?) {
        abstract fun draw(canvas: Canvas?)

        fun translateX(x: Float): Float {
            val o = overlay ?: return x
            val viewX = x * o.scale + o.offsetX
            return if (o.isImageFlipped) o.width - viewX else viewX
        }

        fun translateY(y: Float): Float {
            val o = overlay ?: return y
            return y * o.scale + o.offsetY
        }
    }
}
