package com.zalrolix.ucd.fragment.adapter

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Creates a circular drawable split into equal pie segments, one per color,
 * starting at the top (-90°).
 */
fun createCircleHardSegmentDrawable(colors: List<Int>): Drawable {
    val shape = object : ShapeDrawable(OvalShape()) {
        override fun draw(canvas: Canvas) {
            val bounds = bounds
            // Use the shorter side so the circle fits inside non-square bounds, centred in them.
            val radius = min(bounds.width().toFloat(), bounds.height().toFloat()) / 2f
            val centerX = bounds.centerX().toFloat()
            val centerY = bounds.centerY().toFloat()

            val paint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.FILL
            }
            // With an empty list this is Infinity, but the loop then draws nothing. With 3 colors
            // each wedge is 120°.
            val segmentAngle = 360f / colors.size
            colors.forEachIndexed { index, color ->
                paint.color = color
                // Canvas angles run clockwise from 3 o'clock, so -90 is the top. With 3 colors the
                // wedges start at -90, 30 and 150.
                val startAngle = -90f + index * segmentAngle
                canvas.drawArc(
                    centerX - radius, centerY - radius,
                    centerX + radius, centerY + radius,
                    startAngle, segmentAngle, true, paint
                )
            }
        }
    }
    return shape
}

/**
 * Creates a square drawable split into equal radial segments, one per color.
 *
 * @param colors The list of colors for the segments.
 * @param cornerRadius The corner radius of the square; no rounding if not positive.
 * @param startAngle The angle at which the first segment starts.
 * @return A Drawable representing the square multi-pie.
 */
fun createSquareRadialSegmentDrawable(colors: List<Int>, cornerRadius: Float = 0f, startAngle: Float = -90f): Drawable {
    return object : ShapeDrawable() {
        override fun draw(canvas: Canvas) {
            val bounds = bounds
            val width = bounds.width().toFloat()
            val height = bounds.height().toFloat()

            // An empty color list leaves the drawable blank.
            if (colors.isNotEmpty()) {
                // Largest centred square. For 100x60 bounds the square is 60, with left 20 and top
                // 0.
                val square = min(width, height)
                val rectLeft = (width - square) / 2f
                val rectTop = (height - square) / 2f
                val rectRight = rectLeft + square
                val rectBottom = rectTop + square

                val centerX = rectLeft + square / 2f
                val centerY = rectTop + square / 2f

                val numSegments = colors.size
                val anglePerSegment = 360f / numSegments

                val paint = Paint().apply {
                    isAntiAlias = true
                    style = Paint.Style.FILL
                }

                val clipPath = Path()
                // A cornerRadius of zero or less gives a plain square.
                if (cornerRadius > 0) {
                    clipPath.addRoundRect(RectF(rectLeft, rectTop, rectRight, rectBottom), cornerRadius, cornerRadius, Path.Direction.CW)
                } else {
                    clipPath.addRect(rectLeft, rectTop, rectRight, rectBottom, Path.Direction.CW)
                }
                // Arcs larger than the square are drawn, and the clip trims them to the square or
                // rounded square.
                val saveCount = canvas.save()
                canvas.clipPath(clipPath)

                // half the diagonal, so the segments cover the whole square
                val radius = sqrt((square * square + square * square).toDouble()).toFloat() / 2f
                // useCenter = true below makes each arc a filled wedge from the centre. For a
                // square of 60 the radius is about 42.4.
                for (i in colors.indices) {
                    paint.color = colors[i]
                    val currentStartAngle = startAngle + (i * anglePerSegment)
                    canvas.drawArc(
                        RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius),
                        currentStartAngle,
                        anglePerSegment,
                        true,
                        paint
                    )
                }
                canvas.restoreToCount(saveCount)
            }
        }
    }
}
