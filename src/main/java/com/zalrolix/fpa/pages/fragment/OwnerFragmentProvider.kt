/*
 * A function object that returns the fragment it was built with.
 */
package com.zalrolix.fpa.pages.fragment

private class OwnerFragmentProvider(private val fragment: DesignerFragment) : () -> DesignerFragment {
    override fun invoke() = fragment
}
