/*
 * Draws a pull-to-refresh progress arc with an arrow. On each call it reads the current progress
 * and derives a rotation, the arc's start and end angles and an arrow scale from it. It then draws
 * the arc and the arrow in a rotated scope centred on the draw area, faded by the alpha state.
 */
package androidx.compose.material3.pulltorefresh

import androidx.compose.material3.internal.FloatProducer
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Implements (DrawScope) -> Unit so an instance can be passed wherever a draw lambda is expected.
 */
internal class ArrowIndicatorDrawer(
    val progress: FloatProducer,
    val alphaState: State<Float>,
    val color: Color,
    val arrowPath: Path,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            with(progress()) {
                // Maps progress to a 0..1 fraction that stays 0 at or below 0.4 and reaches 1 at
                // full progress: 0.7 gives (0.7 - 0.4) * 5 / 3 = 0.5.
                val progressFraction = max(min(1f, this) - 0.4f, 0f) * 5 / 3
                // Overshoot past full progress, eased so it grows ever slower.
                val overshoot = (abs(this) - 1f).coerceIn(0f, 2f)
                // At progress 1 with no overshoot this is (0.4 - 0.25) * 0.5 = 0.075, so
                // startAngle is 27 and endAngle is (0.8 + 0.075) * 360 = 315, a 288 degree sweep.
                val rotation = (0.4f * progressFraction + -0.25f + (overshoot - overshoot.pow(2) / 4)) * .5f
                val startAngle = rotation * 360
                val endAngle = (0.8f * progressFraction + rotation) * 360
                val arrowScale = min(1f, progressFraction)
                val arrowValues = ArrowValues(
                    rotation,
                    startAngle,
                    endAngle,
                    arrowScale,
                )
                val alpha = alphaState.value
                rotate(rotation) {
                    // Adds half the stroke width because the stroke is centred on the arc's path.
                    val radius = StrokeWidth.toPx() / 2.0f + ArcRadius.toPx()
                    val arcBounds = Rect(center = size.center, radius = radius)

                    drawArc(
                        color, startAngle,
                        endAngle - startAngle, false, arcBounds.topLeft,
                        arcBounds.size, alpha,
                        Stroke(width = StrokeWidth.toPx(), cap = StrokeCap.Butt)
                    )

                    drawArrow(arrowPath, arcBounds, color, alpha, arrowValues, StrokeWidth)
                }
            }
        }
    }
}
