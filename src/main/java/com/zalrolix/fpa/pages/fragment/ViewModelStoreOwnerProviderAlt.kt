/*
 * Each invoke fetches the fragment from its supplier and casts it to ViewModelStoreOwner.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreOwnerProviderAlt(private val ownerProvider: () -> DesignerFragment) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProvider.invoke() as ViewModelStoreOwner
}
