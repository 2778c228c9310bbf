/*
 * Returns the captured fragment itself as the ViewModel owner.
 */
package com.alnoro.jallator.workflow.pages.account

import kotlin.jvm.internal.Lambda

internal class ViewModelOwnerLambda(private val fragment: ChangePasswordFragment) :
    Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any {
        return fragment
    }
}
