/*
 * Cancelling the dialog sends the host activity, which must be a SignInActivity, to its
 * after-login step.
 */
package com.alnoro.jallator.workflow.pages.account

import android.content.DialogInterface

class SignupCancelListener(private val fragment: SignupFragment) : DialogInterface.OnCancelListener{
    override fun onCancel(dialogInterface: DialogInterface) {
        (fragment.activity as SignInActivity).jumpAfterLogin()
    }
}
