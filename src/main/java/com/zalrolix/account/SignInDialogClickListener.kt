package com.zalrolix.account

import android.content.DialogInterface

import androidx.fragment.app.FragmentActivity

/**
 * Both types reset Facebook login, and the activity must be a BaseSignInActivity. Type 0 also
 * dismisses the dialog, so dialog must not be null there.
 */
class SignInDialogClickListener(val activity: FragmentActivity?, val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                (activity as BaseSignInActivity).resetFacebookLogin()
                dialog!!.dismiss()
            }
            else -> (activity as BaseSignInActivity).resetFacebookLogin()
        }
    }
}
