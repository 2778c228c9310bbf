/*
 * Casts the fragment provider's result to a ViewModelStoreOwner; a value that is not an owner
 * throws ClassCastException.
 */
package com.zalrolix.ucd.fragment.mduucd

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(private val provider: ViewModelFragmentProvider) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = provider.invoke() as ViewModelStoreOwner
}
