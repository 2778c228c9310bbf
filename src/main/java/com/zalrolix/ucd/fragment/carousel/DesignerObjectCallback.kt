package com.zalrolix.ucd.fragment.carousel

/**
 * A designer's answer (kind) with its object: 0, the "not complete" alert's proceed, goes on with the design's save
 * (the target, MDDesignerCallback 1); 8, a text added, selects it for editing (MDDesignerCallback 8).
 */
class DesignerObjectCallback(private val kind: Int, private val fragment: MDDesignerFragment, private val target: Any?) :
    () -> Unit {
    override fun invoke() {
        @Suppress("UNCHECKED_CAST")
        if (kind == 0) (target as (Any?) -> Any?)(true) else MDDesignerCallback(fragment, kind)(target)
    }
}
