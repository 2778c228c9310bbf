/*
 * Returns the ViewModel store of a lazily resolved owner, resolving the owner on first call.
 */
package com.alnoro.jallator.workflow.pages.account

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

internal class ViewModelStoreLambda(private val ownerLazy: Lazy<ViewModelStoreOwner>) :
    Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any {
        return ownerLazy.value.viewModelStore
    }
}
