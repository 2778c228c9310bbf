/*
 * Each branch moves a scope toward the target in p0 and keeps in b the running total the scope has
 * actually taken. Each call asks the scope only for the gap between the target and that total,
 * then adds back whatever the scope returns. p1 is never read.
 */
package androidx.compose.foundation.gestures

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import java.io.Serializable
import kotlin.jvm.internal.Ref

class k(@JvmField val a: Int, @JvmField val b: Serializable, @JvmField val c: Any?) :
    (Any?, Any?) -> Unit {
    override fun invoke(p0: Any?, p1: Any?) {
        when (a) {
            0 -> {
                val previous = b as Ref.FloatRef
                val scope = c as ScrollScope
                val value = p0 as Float
                val last = previous.element
                // Example: the total is 0 and the target is 10; if scrollBy takes 8, the total
                // becomes 8, and a next target of 15 asks for 7.
                previous.element = scope.scrollBy(value - last) + last
            }
            1 -> {
                val previous = b as Ref.LongRef
                val scope = c as Scroll2DScope
                val value = p0 as Offset
                val last = previous.element
                previous.element =
                    Offset.plus_MK_Hz9U(last, scope.a(Offset.minus_MK_Hz9U(value.a, last)))
            }
            else -> {
                val previous = b as Ref.LongRef
                val scope = c as NestedScrollScope
                val value = p0 as Offset
                val delta = Offset.minus_MK_Hz9U(value.a, previous.element)
                val consumed = scope.b(NestedScrollSource.a, delta)
                // Only the amount the scope reports is added, so any part it did not take is asked
                // for again on the next call.
                previous.element = Offset.plus_MK_Hz9U(previous.element, consumed)
            }
        }
    }
}
