/*
 * Calls the fragment supplier on each invoke and casts the result to ViewModelStoreOwner.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreOwnerProvider(private val ownerProvider: () -> DesignerFragment) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProvider.invoke() as ViewModelStoreOwner
}
