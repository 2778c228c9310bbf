/*
 * Packs many small one-argument functions into one class, chosen by the immutable kind field. Kind
 * 0 draws the dashed rounded frame that AICardDialogContent attaches to its photo box. Kind 1
 * computes a lazy-grid item span. Kinds 8 through 25 form matched pairs that turn a value into an
 * animation vector and back. The remaining kinds return a constant, draw content, run a passed
 * function or throw.
 */
package unnamed

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.AnimationVector4D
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


/**
 * One function object whose behavior depends on kind. Each branch casts p1 to the type it needs,
 * so a wrong argument type throws ClassCastException. (The camera provider's and seekable
 * transition's own lambdas stand in those libraries and have no kind here.)
 */
class LambdaSwitch(@JvmField val kind: Int) : Function1<Any?, Any?> {

    /**
     * Kinds not listed (such as 2 or 6) fall to else and return Unit, as kinds 3, 4 and 5 do.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                // Dashed rounded frame
                val scope = p1 as DrawScope
                // Lengths are converted with the scope's density. Example: at density 2, stroke
                // 4px, dash 8px, gap 3px and corner radius 10px.
                val strokeWidth = with(scope) { Dp(2f).toPx() }
                val dashLength = with(scope) { Dp(4f).toPx() }
                val gapLength = with(scope) { Dp(1.5f).toPx() }
                val cornerRadius = with(scope) { Dp(5f).toPx() }
                val color = Color.Gray
                // The interval array alternates dash and gap, and phase 0 starts the pattern with
                // a dash.
                val stroke = Stroke(
                    width = strokeWidth,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashLength, gapLength), 0f)
                )
                // With no topLeft or size given, the rectangle spans the whole drawing area of the
                // modified layout.
                scope.drawRoundRect(
                    color = color,
                    cornerRadius = CornerRadius(cornerRadius, cornerRadius),
                    style = stroke
                )
                Unit
            }
            1 -> {
                val scope = p1 as LazyGridItemSpanScope
                // maxCurrentLineSpan is the cells left on the current line. In a 3-column grid
                // this is 3 on a fresh line, or 1 after two filled cells.
                GridItemSpan(scope.maxCurrentLineSpan)
            }
            3 -> Unit
            4 -> Unit
            5 -> Unit
            7 -> {
                // The function's result is dropped and Unit is returned.
                val function = p1 as Function0<*>
                function.invoke()
                Unit
            }
            8 -> {
                AnimationVector1D(p1 as Float)
            }
            9 -> {
                // Kinds 9 and 10 are the Int pair. toInt truncates toward zero, so 2.9 gives 2 and
                // -2.9 gives -2, while 5 round-trips exactly.
                AnimationVector1D((p1 as Int).toFloat())
            }
            10 -> {
                (p1 as AnimationVector1D).value.toInt()
            }
            11 -> {
                // Kinds 11 and 12 store a Dp as its raw dp value, so Dp(4f) becomes 4f and back.
                AnimationVector1D((p1 as Dp).value)
            }
            12 -> {
                Dp((p1 as AnimationVector1D).value)
            }
            13 -> {
                val offset = p1 as DpOffset
                AnimationVector2D(offset.x.value, offset.y.value)
            }
            14 -> {
                val vector = p1 as AnimationVector2D
                DpOffset(Dp(vector.v1), Dp(vector.v2))
            }
            15 -> {
                val size = p1 as Size
                AnimationVector2D(size.width, size.height)
            }
            16 -> {
                val vector = p1 as AnimationVector2D
                Size(vector.v1, vector.v2)
            }
            17 -> {
                val offset = p1 as Offset
                AnimationVector2D(offset.x, offset.y)
            }
            18 -> {
                val vector = p1 as AnimationVector2D
                Offset(vector.v1, vector.v2)
            }
            19 -> {
                val offset = p1 as IntOffset
                AnimationVector2D(offset.x.toFloat(), offset.y.toFloat())
            }
            20 -> {
                val vector = p1 as AnimationVector2D
                // Math.round rounds halves upward. A vector (2.5, -2.5) gives IntOffset(3, -2).
                IntOffset(Math.round(vector.v1), Math.round(vector.v2))
            }
            21 -> {
                val size = p1 as IntSize
                AnimationVector2D(size.width.toFloat(), size.height.toFloat())
            }
            22 -> {
                val vector = p1 as AnimationVector2D
                val width = Math.round(vector.v1)
                // Negative results are clamped to 0. Example: (-0.6, 3.4) rounds to (-1, 3) and
                // yields IntSize(0, 3).
                val clampedWidth = if (width < 0) 0 else width
                val height = Math.round(vector.v2)
                IntSize(clampedWidth, if (height >= 0) height else 0)
            }
            23 -> {
                val rect = p1 as Rect
                // Rect edges map to v1 through v4 in left, top, right, bottom order, and kind 24
                // reads them back in the same order.
                AnimationVector4D(rect.left, rect.top, rect.right, rect.bottom)
            }
            24 -> {
                val vector = p1 as AnimationVector4D
                Rect(vector.v1, vector.v2, vector.v3, vector.v4)
            }
            25 -> {
                (p1 as AnimationVector1D).value
            }
            // Returns true for any argument without a cast.
            26 -> true
            27 -> {
                (p1 as ContentDrawScope).drawContent()
                Unit
            }
            // Throws for any argument, including null.
            28 -> throw NullPointerException()
            else -> Unit
        }
    }
}
