package com.zalrolix.account

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies the default CreationExtras of a lazily resolved ViewModelStoreOwner,
 * or empty extras when the owner has no default factory.
 */
class BaseSignUpCreationExtras(private val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // The owner is resolved only when extras are first requested, not when this object is
        // built, so it may be created later.
        val owner = ownerLazy.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
