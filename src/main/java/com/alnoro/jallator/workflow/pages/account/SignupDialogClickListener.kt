/*
 * Dialog button handler that acts by mode: mode 1 goes to the after-login step, mode 2 starts
 * Facebook login, and mode 0 or any other value opens email login with the entered email trimmed.
 */
package com.alnoro.jallator.workflow.pages.account

import android.content.DialogInterface

class SignupDialogClickListener(private val fragment: SignupFragment, private val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (mode) {
            // The safe call skips email login when the fragment has no activity, while modes 1 and
            // 2 cast the activity directly.
            0 -> fragment
                .activity?.let { (it as SignInActivity).showLoginWithEmail(fragment
                    .editEmail.text.toString().trim { it <= ' ' }) }
            1 -> (fragment.activity as SignInActivity).jumpAfterLogin()
            2 -> (fragment.activity as SignInActivity).startFaceBookLogin()
            else -> fragment
                .activity?.let { (it as SignInActivity).showLoginWithEmail(fragment
                    .editEmail.text.toString().trim { it <= ' ' }) }
        }
    }
}
