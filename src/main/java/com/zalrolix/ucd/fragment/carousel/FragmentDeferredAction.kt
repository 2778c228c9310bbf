/*
 * Zero-argument callback chosen by kind: it reports true to a designer callback, returns a list's
 * size, or hides the progress indicator of one of two fragments.
 */
package com.zalrolix.ucd.fragment.carousel

class FragmentDeferredAction(private val kind: Int, private val target: Any) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> (target as MDDesignerCallback).invoke(true)
            // This is the only kind that returns a value; an empty list yields 1, so the result is
            // never below one.
            1 -> return (target as List<Any?>).size.coerceAtLeast(1)
            2 -> (target as MDSelectSizeFragment).hideProgress()
            else -> (target as MDUpsellingFragment).hideProgress()
        }
        return Unit
    }
}
