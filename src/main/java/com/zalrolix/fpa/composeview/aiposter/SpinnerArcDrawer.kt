/*
 * Provides one function object that is used either as a draw block or as a placement block, chosen
 * by the constructor. The five-argument constructor takes its mode from its last argument. Modes 0
 * and 1 draw a light grey full ring and, over it, a sweep-gradient arc starting at twelve o'clock
 * whose length follows a progress state. The four-argument constructor sets mode 2 and reuses the
 * same four fields for a Placeable, a shadow elevation, a vertical translation and a clip shape.
 * The argument passed to invoke must match the mode: a DrawScope for 0 and 1, a PlacementScope
 * otherwise.
 */
package com.zalrolix.fpa.composeview.aiposter

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.dp

/**
 * 环形进度条绘制；mode 为 2 时以带裁剪形状的图层放置 Placeable
 */
class SpinnerArcDrawer  : (Any) -> Unit {

    /**
     * Any value other than 0 or 1 takes the placement branch in invoke.
     */
    private var mode: Int
    /**
     * In mode 2 this and sizeDp hold the x and y constructor values, which are applied as layer
     * shadowElevation and translationY in pixels, not dp.
     */
    private var strokeWidth: Float
    private var sizeDp: Float
    /**
     * data holds the color list or the Placeable, and state holds the progress State or the Shape.
     * A mismatch with the mode fails on the casts in invoke.
     */
    private var data: Any
    private var state: Any

    /**
     * The color parameter is stored as mode, so it selects the drawing branch rather than a color.
     */
    constructor(
        strokeWidth: Float,
        sizeDp: Float,
        colors: List<Color>,
        sweepAngleProgress: State<Number>,
        color: Int
    ) {
        mode = color
        this.strokeWidth = strokeWidth
        this.sizeDp = sizeDp
        this.data = colors
        this.state = sweepAngleProgress
    }

    /**
     * Always sets mode 2.
     */
    constructor(placeable: Placeable, x: Float, y: Float, content: Shape) {
        mode = 2
        this.data = placeable
        this.strokeWidth = x
        this.sizeDp = y
        this.state = content
    }

    /**
     * The unchecked casts to List and State are not verified at runtime; a wrong element type
     * fails only where the values are used.
     */
    override fun invoke(drawScope: Any) {
        when (mode) {
            0 -> {
                val colorStops = data as List<Color>
                val sweepAngleProgress = state as State<Number>

                (drawScope as DrawScope).run {
                    val strokeWidthPx = strokeWidth.dp.toPx()
                    // Subtracting the stroke keeps the whole stroke inside the size box. For
                    // example, strokeWidth 4, sizeDp 40 at density 2 gives 8 px and (80 - 8) / 2 =
                    // 36 px, so the outer edge sits at 40 px, half of 80.
                    val radiusPx = (sizeDp.dp.toPx() - strokeWidthPx) / 2f
                    // 绘制外环
                    drawCircle(
                        color = Color(0xFFF2F2F2),
                        radius = radiusPx,
                        center = center,
                        style = Stroke(width = strokeWidthPx)
                    )

                    // The arc uses the same center and radius as the grey ring, so it lies exactly
                    // on it. Progress 0.25 sweeps 90 degrees clockwise from -90, ending at three
                    // o'clock, and progress above 1 sweeps past a full circle.
                    val rectSize = Size(radiusPx * 2, radiusPx * 2)
                    val topLeft = Offset(
                        center.x - radiusPx,
                        center.y - radiusPx
                    )

                    // 使用 colorStops 渐变色
                    drawArc(
                        brush = Brush.sweepGradient(colorStops),
                        startAngle = -90f,
                        sweepAngle = 360f * sweepAngleProgress.value.toFloat(),
                        useCenter = false,
                        topLeft = topLeft,
                        size = rectSize,
                        style = Stroke(width = strokeWidthPx, cap = StrokeCap.Round)
                    )
                }
            }
            // This branch repeats mode 0 step for step, so both modes draw the same ring and arc.
            1 -> {
                val colorStops = data as List<Color>
                val sweepAngleProgress = state as State<Number>

                (drawScope as DrawScope).run {
                    val strokeWidthPx = strokeWidth.dp.toPx()
                    val radiusPx = (sizeDp.dp.toPx() - strokeWidthPx) / 2f
                    // 绘制外环
                    drawCircle(
                        color = Color(0xFFF2F2F2),
                        radius = radiusPx,
                        center = center,
                        style = Stroke(width = strokeWidthPx)
                    )

                    val rectSize = Size(radiusPx * 2, radiusPx * 2)
                    val topLeft = Offset(
                        center.x - radiusPx,
                        center.y - radiusPx
                    )

                    // 使用 colorStops 渐变色
                    drawArc(
                        brush = Brush.sweepGradient(colorStops),
                        startAngle = -90f,
                        sweepAngle = 360f * sweepAngleProgress.value.toFloat(),
                        useCenter = false,
                        topLeft = topLeft,
                        size = rectSize,
                        style = Stroke(width = strokeWidthPx, cap = StrokeCap.Round)
                    )
                }
            }
            else -> {
                val placeable = data as Placeable
                val clip = state as Shape
                val placementScope = (drawScope as Placeable.PlacementScope)
                // The Placeable always goes at the parent's origin; any vertical shift comes only
                // from the layer's translationY.
                with(placementScope) { placeable.placeWithLayer(
                    0,
                    0
                ) {
                    shadowElevation = strokeWidth
                    translationY = sizeDp
                    shape = clip
                    // With clip set, the shape bounds the drawn content as well as the shadow
                    // outline.
                    this.clip = true
                } }
            }
        }
    }
}
