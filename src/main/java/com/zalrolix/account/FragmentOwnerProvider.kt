/*
 * Supplies the sign-up fragment itself as the ViewModelStoreOwner each time it is invoked.
 */
package com.zalrolix.account

import androidx.lifecycle.ViewModelStoreOwner

class FragmentOwnerProvider(private val baseSignUpFragment: BaseSignUpFragment) :
    Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return baseSignUpFragment
    }
}
