package com.zalrolix.account

import android.content.DialogInterface

import androidx.fragment.app.FragmentActivity

/**
 * Both types reset Facebook login, and the activity must be a BaseSignInActivity. Type 0 also
 * dismisses the dialog, so di must not be null there.
 */
class SignInDialogClickListener(val activity: FragmentActivity?, val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        when (type) {
            0 -> {
                (activity as BaseSignInActivity).resetFacebookLogin()
                di!!.dismiss()
            }
            else -> (activity as BaseSignInActivity).resetFacebookLogin()
        }
    }
}
