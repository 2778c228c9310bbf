/*
 * Scrolls the sign-up form toward the field that gains focus, picking the target offset by type: 0
 * email, 1 password, 2 invite code, 3 first name, any other type last name. The password type also
 * shows or hides the password tip container as focus changes.
 */
package com.zalrolix.account

import android.view.View

class SignUpFocusChangeListener(
    val fragment: BaseSignUpFragment,
    val view: View,
    val type: Int
) :
    View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (type) {
            0 -> {
                if (hasFocus) {
                    fragment.scrollToView(fragment.editEmail.top, view)
                }
            }
            1 -> {
                // The tip shows only while the field is focused, rules apply and at least one
                // requirement exists. INVISIBLE rather than GONE keeps its layout space, so the
                // form does not shift.
                if (hasFocus && fragment.hasPasswordRules()) {
                    if (fragment.passwordRequirements.isNotEmpty()) {
                        fragment.passwordTipContainer.visibility = View.VISIBLE
                    } else {
                        fragment.passwordTipContainer.visibility = View.INVISIBLE
                    }
                    // Password and invite code targets add mButtonContainer.top to the field's own
                    // top, while the email and name fields use their top alone.
                    fragment.scrollToView(
                        fragment.editPassword.top + fragment.mButtonContainer.top,
                        view
                    )
                } else {
                    fragment.passwordTipContainer.visibility = View.INVISIBLE
                }
            }
            2 -> {
                if (hasFocus) {
                    fragment.scrollToView(
                        fragment.editInviteCode.top + fragment.mButtonContainer.top,
                        view
                    )
                }
            }
            3 -> {
                if (hasFocus) {
                    fragment.scrollToView(fragment.editFirstName.top, view)
                }
            }
            else -> {
                if (hasFocus) {
                    fragment.scrollToView(fragment.editLastName.top, view)
                }
            }
        }
    }
}
