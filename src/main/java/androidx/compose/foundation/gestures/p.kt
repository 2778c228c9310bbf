/*
 * Packs four one-argument callbacks into a Function1 class, selected by a, with a Float b and two
 * captured objects c and d. Branch 0 advances an updatable animation by one frame and hands the
 * change in value to a consumer. Branch 1 scrolls a lazy layout toward a clamped target and
 * cancels the animation when the scroll falls short. Branch 2 draws the content and then a
 * shifted, rotated image over it, and any other value registers list items. The two constructors
 * differ only in parameter order, and both set all four fields.
 */
package androidx.compose.foundation.gestures

import androidx.camera.video.internal.config.b_2
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.layout.LazyLayoutScrollScope
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import com.zalrolix.fpa.pages.fragment.DesignItemCellLambda
import com.zalrolix.fpa.pages.fragment.PageListLambda
import kotlin.jvm.internal.Ref
import kotlin.math.roundToLong

class p : Function1<Any?, Any?> {
    @JvmField val a: Int
    @JvmField val b: Float
    @JvmField val c: Any?
    @JvmField val d: Any?

    constructor(amount: Float, first: Any?, second: Any?, id: Int) {
        a = id
        b = amount
        c = first
        d = second
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (a) {
            0 -> {
                val animation = c as UpdatableAnimationState
                val consumeDelta = d as Function1<Float, Any?>
                val playTimeNanos = p1 as Long
                // Long.MIN_VALUE in animation.b marks that no frame has been seen yet, so the
                // first frame's time becomes the start and its elapsed time is zero.
                if (animation.b == Long.MIN_VALUE) {
                    animation.b = playTimeNanos
                }
                val currentValue = animation.e
                val vectorizedValue = AnimationVector1D(currentValue)
                val zeroVector = UpdatableAnimationState.f
                // A zero duration scale means animations are disabled, so jump to the end.
                val durationNanos = if (b == 0.0f) {
                    animation.a.b(AnimationVector1D(currentValue), zeroVector, animation.c)
                } else {
                    ((playTimeNanos - animation.b) / b).roundToLong()
                }
                // animation.a.f and animation.a.e both receive the same duration, current value,
                // zero vector and old animation.c, so the old c must be read before it is replaced
                // on the next line.
                val newValue = (animation.a.f(durationNanos, vectorizedValue, zeroVector, animation.c) as AnimationVector1D).value
                animation.c = animation.a.e(durationNanos, vectorizedValue, zeroVector, animation.c) as AnimationVector1D
                // Saving this frame's time makes the next frame measure only the time since now.
                animation.b = playTimeNanos
                // delta is the old value minus the new one, so going from 100 to 60 passes 40 to
                // consumeDelta; animation.e is updated only after this so that it still holds the
                // old value here.
                val delta = animation.e - newValue
                animation.e = newValue
                consumeDelta.invoke(delta)
            }
            1 -> {
                val previousValue = c as Ref.FloatRef
                val scrollScope = d as LazyLayoutScrollScope
                val animationScope = p1 as AnimationScope<*, *>
                var targetValue = 0.0f
                // b is the total distance, and the animated value is clamped so it never passes b
                // in the direction of its sign. For b = 50 a value of 53 becomes 50, and b = 0
                // leaves the target at 0.
                if (b > 0.0f) {
                    targetValue = (animationScope.value as Number).toFloat().coerceAtMost(b)
                } else if (b < 0.0f) {
                    targetValue = (animationScope.value as Number).toFloat().coerceAtLeast(b)
                }
                val delta = targetValue - previousValue.element
                // Only the increment since the last frame is scrolled. The animation is cancelled
                // when scrollBy consumes a different amount than requested, or when clamping
                // changed the target.
                if (delta != scrollScope.scrollBy(delta) || targetValue != (animationScope.value as Number).toFloat()) {
                    animationScope.cancelAnimation()
                }
                // previousValue advances by the requested delta, not the consumed amount, and this
                // also happens on the frame that cancels.
                previousValue.element += delta
            }
            2 -> {
                val bitmap = c as ImageBitmap
                val filter = d as ColorFilter?
                val scope = p1 as ContentDrawScope
                // The content is drawn first so the image lands on top of it.
                scope.drawContent()
                val drawContext = scope.drawContext
                // The size is saved before the canvas call so the finally block can pass it to
                // b_2.w even if drawImage throws.
                val previousSize = drawContext.size
                drawContext.canvas.r()
                try {
                    // Shift right by b and rotate 45 degrees before drawing the image.
                    val transform = drawContext.transform
                    transform.translate(left = b)
                    transform.rotate(45.0f, Offset.c)
                    scope.drawImage(image = bitmap, colorFilter = filter)
                } finally {
                    b_2.w(drawContext, previousSize)
                }
            }
            else -> {
                val list = c as List<*>
                val onItem = d as Function1<*, *>
                val scope = p1 as LazyListScope
                // Adds one item per list element, with PageListLambda type 1 as the key function;
                // each cell is a composable built from b, the list and onItem.
                scope.items(
                    list.size,
                    PageListLambda(list, 1),
                    itemContent = composableLambdaInstance(-1817924482, true, DesignItemCellLambda(b, list, onItem))
                )
            }
        }
        return Unit
    }

    /**
     * Same fields as the first constructor, but the captured object comes first and second must be
     * a function, so d holds a Function1 when built this way.
     */
    constructor(first: Any?, amount: Float, second: Function1<*, *>, id: Int) {
        a = id
        c = first
        b = amount
        d = second
    }
}
