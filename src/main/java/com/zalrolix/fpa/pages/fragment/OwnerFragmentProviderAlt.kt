/*
 * Each call returns the fragment instance passed at construction.
 */
package com.zalrolix.fpa.pages.fragment

private class OwnerFragmentProviderAlt(private val fragment: DesignerFragment) : () -> DesignerFragment {
    override fun invoke() = fragment
}
