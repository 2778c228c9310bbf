/*
 * Supplies the ViewModelStore of a lazily resolved owner; reading value resolves the owner only on
 * first use.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerLambda13(private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerLazy.value.viewModelStore
    }
}
