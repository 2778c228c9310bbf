package com.zalrolix.ucd.fragment.mduucd

/** Runs the action handed to it once the designer's merge has run (kind names its caller). */
class DelegatingClickAction(private val action: () -> Unit, private val kind: Int) : () -> Unit {
    override fun invoke() = action()
}
