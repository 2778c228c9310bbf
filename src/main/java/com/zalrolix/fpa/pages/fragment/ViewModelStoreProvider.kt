/*
 * Supplies the ViewModelStore of a lazily held owner, and reads that owner only when invoked, not
 * at construction.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

private class ViewModelStoreProvider(private val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerLazy.value.viewModelStore
    }
}
