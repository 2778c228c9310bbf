/*
 * Supplies the creation extras for a lazily resolved ViewModel owner. It returns the owner's
 * default extras when the owner provides a default factory, and CreationExtras.Empty otherwise.
 */
package com.alnoro.jallator.workflow.pages.account

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

internal class ViewModelCreationExtrasLambda(private val ownerLazy: Lazy<ViewModelStoreOwner>) :
    Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any {
        // Reading value resolves the owner on first use.
        val owner = ownerLazy.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
