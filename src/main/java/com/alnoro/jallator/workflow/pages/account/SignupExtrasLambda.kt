/*
 * Supplies CreationExtras for a view model lookup by resolving the lazily held owner on each call
 * and taking its default extras when it offers them.
 */
package com.alnoro.jallator.workflow.pages.account

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class SignupExtrasLambda(
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val owner = ownerLazy.value
        // Owners that are not a HasDefaultViewModelProviderFactory yield CreationExtras.Empty
        // instead of null.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
