/*
 * Reads the view model store from the lazily resolved owner, forcing the lazy on the first call.
 */
package com.zalrolix.ucd.fragment.mduucd

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerLazy.value.viewModelStore
}
