/*
 * Supplies the ViewModelStore of the lazily held owner, resolving the owner on the first call and
 * reusing it afterward.
 */
package com.alnoro.jallator.workflow.pages.account

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class SignupStoreLambda(
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerLazy.value.viewModelStore
}
