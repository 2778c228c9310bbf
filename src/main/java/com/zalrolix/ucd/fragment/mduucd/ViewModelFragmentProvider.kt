/*
 * Returns the fragment itself, untyped, for the owner provider to cast.
 */
package com.zalrolix.ucd.fragment.mduucd

class ViewModelFragmentProvider(private val fragment: MDDesignerFragment) : () -> Any {
    override fun invoke(): Any = fragment
}
