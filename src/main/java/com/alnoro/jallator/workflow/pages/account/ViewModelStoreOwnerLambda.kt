/*
 * Casts the owner lambda's result to ViewModelStoreOwner. A result of any other type throws
 * ClassCastException.
 */
package com.alnoro.jallator.workflow.pages.account

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

internal class ViewModelStoreOwnerLambda(private val owner: ViewModelOwnerLambda) :
    Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any {
        return owner.invoke() as ViewModelStoreOwner
    }
}
