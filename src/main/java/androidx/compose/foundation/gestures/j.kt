/*
 * Handles one scroll step, but only when sumOrNull on a's own e yields a value. That value is
 * given to a's c and folded into the delta shared through b. The folded value goes through d's g
 * and then k, and the result is stored in c. The method returns whether a value was found.
 */
package androidx.compose.foundation.gestures

import kotlin.jvm.internal.Ref

class j(
    @JvmField val a: MouseWheelScrollingLogic,
    @JvmField val b: Ref.ObjectRef<MouseWheelScrollingLogic.MouseWheelScrollDelta>,
    @JvmField val c: Ref.FloatRef,
    @JvmField val d: ScrollingLogic,
    @JvmField val e: Ref.BooleanRef,
) : (Float) -> Boolean {
    override fun invoke(value: Float): Boolean {
        val logic = a
        val mouseWheelScroll = MouseWheelScrollingLogic.`access$sumOrNull`(logic, logic.e)
        if (mouseWheelScroll != null) {
            logic.c(mouseWheelScroll)
            val accumulated = b.element.a(mouseWheelScroll)
            b.element = accumulated
            val consumed = d.k(d.g(accumulated.a))
            c.element = consumed
            // e becomes true only when consumed minus the argument is not judged a low delta by
            // isLowScrollingDelta.
            e.element = !MouseWheelScrollableKt.`_access$isLowScrollingDelta`(consumed - value)
        }
        return mouseWheelScroll != null
    }
}
