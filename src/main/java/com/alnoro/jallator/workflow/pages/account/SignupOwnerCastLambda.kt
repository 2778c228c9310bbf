/*
 * Adapts SignupOwnerLambda to a ViewModelStoreOwner supplier by returning the fragment it yields.
 */
package com.alnoro.jallator.workflow.pages.account

import androidx.lifecycle.ViewModelStoreOwner

class SignupOwnerCastLambda(
    private val ownerLambda: SignupOwnerLambda
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerLambda.invoke()
}
