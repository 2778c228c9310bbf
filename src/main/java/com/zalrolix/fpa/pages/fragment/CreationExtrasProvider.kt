/*
 * Supplies view model CreationExtras from a lazily held owner.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

private class CreationExtrasProvider(private val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The owner is read only when extras are requested, not when this provider is built.
        val owner = ownerLazy.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            // An owner without a default factory yields empty extras.
            CreationExtras.Empty
        }
    }
}
