/*
 * Supplies creation extras for a lazily resolved owner: the owner's default extras when it
 * implements HasDefaultViewModelProviderFactory, otherwise CreationExtras.Empty.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelOwnerLambda4(private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val owner = ownerLazy.value
         return if (owner is HasDefaultViewModelProviderFactory) {
             owner.defaultViewModelCreationExtras
         } else {
             CreationExtras.Empty
         }
    }
}
