/*
 * Kind 0 returns true when any of three Transition checks holds, stopping at the first true one;
 * any other kind returns b.b().
 */
package androidx.compose.animation.core

class j(
    @JvmField val b: Transition<*>,
    @JvmField val a: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (a) {
            0 -> {
                b.d.value != b.a.a() ||
                        b.g.d() != Long.MIN_VALUE ||
                        b.h.value as Boolean
            }
            else -> {
                b.b()
            }
        }
    }
}
