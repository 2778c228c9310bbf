/*
 * However the dialog is dismissed, the host SignInActivity is sent to its after-login step.
 */
package com.alnoro.jallator.workflow.pages.account

import android.content.DialogInterface

class SignupDismissListener(private val fragment: SignupFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface) {
        (fragment.activity as SignInActivity).jumpAfterLogin()
    }
}
