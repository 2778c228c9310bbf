/*
 * Supplies view model creation extras by resolving the lazy store owner on each call, giving its
 * default extras when it has a default factory, else empty extras.
 */
package com.zalrolix.ucd.fragment.mduucd

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasLambda(private val lazy: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Reading the value forces the lazy owner to resolve on first use.
        val owner = lazy.value
        return if (owner is androidx.lifecycle.HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
