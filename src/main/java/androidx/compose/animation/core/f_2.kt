/*
 * Handles the first frame. It builds an AnimationScope from b, c's converter and target, and d,
 * passing initialTime twice. It passes that scope with f, c, e and g to a, then shares it through
 * ref a.
 */
package androidx.compose.animation.core

import kotlin.jvm.internal.Ref

class f_2(
    @JvmField val a: Ref.ObjectRef<AnimationScope<Any?, AnimationVector>>,
    @JvmField val b: Any?,
    @JvmField val c: Animation<Any?, AnimationVector>,
    @JvmField val d: AnimationVector,
    @JvmField val e: AnimationState<Any?, AnimationVector>,
    @JvmField val f: Float,
    @JvmField val g: (AnimationScope<Any?, AnimationVector>) -> Unit
) : (Long) -> Unit {

    override fun invoke(initialTime: Long) {
        // 以首帧时间创建 AnimationScope 并执行首帧
        val converter = c.d()
        val targetValue = c.f()
        val callback = androidx.compose.animation.core.g(1, e)
        val start = AnimationScope(b, converter, d, initialTime, targetValue, initialTime, callback)
        androidx.compose.animation.core.a(start, initialTime, f, c, e, g)
        // The ref is filled only after the first frame call returns, so h fails if it runs
        // earlier.
        a.element = start
    }
}
