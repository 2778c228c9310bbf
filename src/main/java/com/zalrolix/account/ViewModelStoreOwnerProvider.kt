/*
 * Delegates to a FragmentOwnerProvider, so each call yields the sign-up fragment as
 * ViewModelStoreOwner.
 */
package com.zalrolix.account

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val provider: FragmentOwnerProvider) :
    Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return provider.invoke()
    }
}
