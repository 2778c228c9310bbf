/*
 * Builds CreationExtras for view model creation from a lazily held owner.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

private class CreationExtrasProviderAlt(private val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The owner is read only when extras are requested.
        val owner = ownerLazy.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            // An owner lacking a default factory gets CreationExtras.Empty.
            CreationExtras.Empty
        }
    }
}
