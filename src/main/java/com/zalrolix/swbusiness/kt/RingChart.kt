/*
 * Draws equal coloured pie slices inside a circular outline ring. An instance is itself a
 * DrawScope lambda, so it can be handed to any draw block. With an empty colour list, only the
 * ring is drawn.
 */
package com.zalrolix.swbusiness.kt

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

class RingChart(
    private val strokeWidth: Dp,
    private val colors: List<Color>,
    private val trackColor: Color

) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {

        val radius = drawScope.size.minDimension / 2f
        val strokePx = with(drawScope) { strokeWidth.toPx() }

        colors.takeIf { it.isNotEmpty() }?.let {
            // Slices split 360 degrees evenly and start at 90 degrees, which in Compose points
            // straight down. For example, three colours give 120-degree slices starting at 90, 210
            // and 330.
            val itemAngle = 360f / it.size
            it.forEachIndexed { index, color ->
                drawScope.drawArc(
                    color = color,
                    startAngle = 90f + index * itemAngle,
                    sweepAngle = itemAngle,
                    useCenter = true,
                    topLeft = Offset(strokePx / 2f, strokePx / 2f),
                    size = Size(drawScope.size.minDimension - strokePx, drawScope.size.minDimension - strokePx)
                )
            }
        }

        // The stroke straddles the radius, so half its width is taken off to keep the ring inside
        // the canvas.
        val newRadius = radius - strokePx / 2f
        val borderStroke = Stroke(width = strokePx)
        drawScope.drawCircle(color = trackColor, radius = newRadius, style = borderStroke)
    }
}
