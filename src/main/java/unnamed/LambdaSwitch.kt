package unnamed

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.animation.core.TransitionKt
import androidx.compose.animation.core.VectorConvertersKt
import androidx.compose.foundation.draganddrop.DragAndDropTargetNode
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

import kotlin.math.roundToLong

/**
 * One function object whose behavior depends on kind. Each branch casts p1 to the type it needs,
 * so a wrong argument type throws ClassCastException.
 */
class LambdaSwitch(@JvmField val kind: Int) : Function1<Any?, Any?> {

    constructor(node: DragAndDropTargetNode) : this(28)

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                // Dashed rounded frame
                val scope = p1 as DrawScope
                // Sizes are converted with the scope's density so the frame has the same physical
                // size on every screen. At density 2.0: stroke 4px, dash 8px, gap 3px, corner
                // radius 10px.
                val strokeWidth = with(scope) { Dp(2f).toPx() }
                val dashLength = with(scope) { Dp(4f).toPx() }
                val gapLength = with(scope) { Dp(1.5f).toPx() }
                val cornerRadius = with(scope) { Dp(5f).toPx() }
                val color = Color.e
                val stroke = Stroke(
                    width = strokeWidth,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashLength, gapLength), 0f)
                )
                // With no offset or size given, the rectangle covers the whole draw area. The
                // stroke is centered on the edge, so half of its width lies outside the bounds.
                scope.drawRoundRect(
                    color = color,
                    cornerRadius = CornerRadius(cornerRadius, cornerRadius),
                    style = stroke
                )
                Unit
            }
            1 -> {
                val scope = p1 as LazyGridItemSpanScope
                GridItemSpan(scope.a())
            }
            2 -> ProcessCameraProvider.b
            // Kinds 3 to 5 ignore p1 and return Unit.
            3 -> Unit
            4 -> Unit
            5 -> Unit
            6 -> {
                // Re-reads the total duration and updates a running seek animation
                val state = p1 as SeekableTransitionState<*>
                TransitionKt.a
                val previousDuration = state.f
                TransitionKt.getSeekableStateObserver()
                    .e(state, TransitionKt.`access$getSeekableTransitionStateTotalDurationChanged$p`(), state.g)
                val newDuration = state.f
                // Further work happens only when f differs before and after the observer call. An
                // unchanged value leaves the state untouched.
                if (previousDuration != newDuration) {
                    val seeking = state.n
                    if (seeking != null) {
                        if (seeking.a > newDuration) {
                            state.g()
                        } else {
                            seeking.g = newDuration
                            if (seeking.b == null) {
                                // Example: e.a(0) = 0.25 and f = 1000 give h = round(0.75 * 1000)
                                // = 750.
                                seeking.h = ((1.0 - seeking.e.a(0)) * state.f).roundToLong()
                            }
                        }
                    } else if (newDuration != 0L) {
                        state.j()
                    }
                }
                Unit
            }
            7 -> {
                val function = p1 as Function0<*>
                TransitionKt.a
                function.invoke()
                Unit
            }
            8 -> {
                VectorConvertersKt.a
                AnimationVector1D(p1 as Float)
            }
            9 -> {
                VectorConvertersKt.a
                AnimationVector1D((p1 as Int).toFloat())
            }
            10 -> {
                VectorConvertersKt.a
                (p1 as AnimationVector1D).value.toInt()
            }
            11 -> {
                VectorConvertersKt.a
                AnimationVector1D((p1 as Dp).value)
            }
            12 -> {
                VectorConvertersKt.a
                Dp((p1 as AnimationVector1D).value)
            }
            13 -> {
                val offset = p1 as DpOffset
                VectorConvertersKt.a
                AnimationVector2D(offset.x.value, offset.y.value)
            }
            14 -> {
                val vector = p1 as AnimationVector2D
                VectorConvertersKt.a
                DpOffset(Dp(vector.v1), Dp(vector.v2))
            }
            15 -> {
                val size = p1 as Size
                VectorConvertersKt.a
                AnimationVector2D(size.width, size.height)
            }
            16 -> {
                val vector = p1 as AnimationVector2D
                VectorConvertersKt.a
                Size(vector.v1, vector.v2)
            }
            17 -> {
                val offset = p1 as Offset
                VectorConvertersKt.a
                AnimationVector2D(offset.x, offset.y)
            }
            18 -> {
                val vector = p1 as AnimationVector2D
                VectorConvertersKt.a
                Offset(vector.v1, vector.v2)
            }
            19 -> {
                val offset = p1 as IntOffset
                VectorConvertersKt.a
                AnimationVector2D(offset.x.toFloat(), offset.y.toFloat())
            }
            20 -> {
                val vector = p1 as AnimationVector2D
                VectorConvertersKt.a
                // Math.round rounds half up: 2.5 becomes 3, and -2.5 becomes -2. This differs from
                // the truncation in kind 10.
                IntOffset(Math.round(vector.v1), Math.round(vector.v2))
            }
            21 -> {
                val size = p1 as IntSize
                VectorConvertersKt.a
                AnimationVector2D(size.width.toFloat(), size.height.toFloat())
            }
            22 -> {
                val vector = p1 as AnimationVector2D
                VectorConvertersKt.a
                val width = Math.round(vector.v1)
                // Negative values, for example from an overshooting animation, are clamped to 0:
                // -3.4 rounds to -3 and becomes 0.
                val clampedWidth = if (width < 0) 0 else width
                val height = Math.round(vector.v2)
                IntSize(clampedWidth, if (height >= 0) height else 0)
            }
            23 -> {
                val rect = p1 as Rect
                VectorConvertersKt.a
                AnimationVector4D(rect.left, rect.top, rect.right, rect.bottom)
            }
            24 -> {
                val vector = p1 as AnimationVector4D
                VectorConvertersKt.a
                // Components are read back in the order kind 23 stores them: left, top, right,
                // bottom.
                Rect(vector.v1, vector.v2, vector.v3, vector.v4)
            }
            25 -> {
                VectorConvertersKt.a
                (p1 as AnimationVector1D).value
            }
            // Returns true whatever p1 is.
            26 -> true
            27 -> {
                (p1 as ContentDrawScope).M0()
                Unit
            }
            28 -> throw NullPointerException()
            else -> Unit
        }
    }
}
