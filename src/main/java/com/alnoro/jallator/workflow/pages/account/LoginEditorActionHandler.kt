/*
 * Handles keyboard actions by mode. Modes 0 and 1 act on LoginFragment's username and password
 * fields, and other modes on ForgetPasswordActivity's reset field. Only the action ID that each
 * mode expects triggers work, and other actions return false.
 */
package com.alnoro.jallator.workflow.pages.account

import com.zalrolix.fp.commonbusiness.passkey.PasskeyViewModel
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/**
 * Editor action listener for LoginFragment and ForgetPasswordActivity
 */
class LoginEditorActionHandler(
    val target: Any,
    val mode: Int,
) : TextView.OnEditorActionListener {
    override fun onEditorAction(
        v: TextView?,
        actionId: Int,
        event: KeyEvent?,
    ): Boolean {
        return when (mode) {
            0 -> {
                // target must be a LoginFragment in modes 0 and 1 and a ForgetPasswordActivity
                // otherwise, or the cast throws.
                val fragment = target as LoginFragment
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // If a passkey is available and the username is not empty, passkey login
                    // starts and the method returns before focus moves.
                    if (PasskeyViewModel.isPasskeyAvailable()) {
                        if (!TextUtils.isEmpty(fragment.usernameEdit.getText().toString())) {
                            fragment.loginWithPasskey(
                                fragment.usernameEdit.getText().toString(),
                            )
                            return false
                        }
                    }
                    // Focus moves to the password field only if that field is visible.
                    if (fragment.passwordEdit.getVisibility() == View.VISIBLE) {
                        fragment.passwordEdit.requestFocus()
                    }
                }
                // Returning false leaves the action unconsumed.
                false
            }

            1 -> {
                val fragment = target as LoginFragment
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    fragment.attemptLogin()
                    // Returning true consumes the action.
                    return true
                }
                false
            }

            else -> {
                val activity = target as ForgetPasswordActivity
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    activity.resetPassword()
                    return true
                }
                false
            }
        }
    }
}
