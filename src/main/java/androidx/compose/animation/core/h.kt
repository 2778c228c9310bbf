/*
 * Passes this frame's time and the scope that f_2 stored in the shared ref to a; it throws
 * NullPointerException if the ref is still null.
 */
package androidx.compose.animation.core

import kotlin.jvm.internal.Ref

class h(
    @JvmField val a: Ref.ObjectRef<AnimationScope<Any?, AnimationVector>?>,
    @JvmField val b: Float,
    @JvmField val c: Animation<Any?, AnimationVector>,
    @JvmField val d: AnimationState<Any?, AnimationVector>,
    @JvmField val e: (AnimationScope<Any?, AnimationVector>) -> Unit
) : (Long) -> Unit {

    override fun invoke(time: Long) {
        val scope = a.element!!
        androidx.compose.animation.core.a(scope, time, b, c, d, e)
    }
}
