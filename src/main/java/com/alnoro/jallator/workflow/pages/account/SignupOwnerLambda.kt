/*
 * Supplier that returns the same SignupFragment it was built with on every call.
 */
package com.alnoro.jallator.workflow.pages.account

class SignupOwnerLambda(
    private val fragment: SignupFragment
) : Function0<SignupFragment> {
    override fun invoke(): SignupFragment = fragment
}
