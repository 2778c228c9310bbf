/*
 * Runs when the password dialog closes, choosing between an account update and a prompt based only
 * on whether the field's text is empty.
 */
package com.alnoro.jallator.workflow.pages.account

import android.content.DialogInterface
import android.text.TextUtils
import android.widget.EditText
import com.zalrolix.fpie.R

/**
 * Updates the account with the entered password when the password dialog is dismissed,
 * or asks for a password when none was entered.
 */

class PasswordDismissListener(val passwordField: EditText?, val fragment: ChangePasswordFragment, val originalPassword : String,
                              val confirmPassword : String , val userName : String , val firstName : String , val lastName : String , val emailAddress : String) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        // Without a password field nothing happens at all, not even the prompt.
        passwordField ?: return
        if (!TextUtils.isEmpty(passwordField.text.toString())) {
            // When confirmPassword is empty the entered text serves as its own confirmation, and
            // the final argument is always null here.
            fragment.goUpdateAccountInfo(
                originalPassword, passwordField.text.toString(),
                if (TextUtils.isEmpty(confirmPassword)) passwordField.text.toString() else confirmPassword,
                userName,
                firstName,
                lastName,
                emailAddress,
                null
            )
        } else {
            val msg = fragment.getString(R.string.TXT_INPUT_PASSWORD)
            fragment.showMessageDialog(null, msg, false)
        }
    }
}
