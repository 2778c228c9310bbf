/*
 * Handles keyboard actions for SignupFragment fields by mode. Mode 0 moves to email on NEXT. Mode
 * 1 either validates or moves to password on NEXT. Any other mode validates on DONE.
 */
package com.alnoro.jallator.workflow.pages.account

import com.zalrolix.fp.commonbusiness.passkey.PasskeyViewModel
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/**
 * Editor action listener for SignupFragment fields
 */
class SignupEditorActionHandler(
    val fragment: SignupFragment,
    val mode: Int,
) : TextView.OnEditorActionListener {
    override fun onEditorAction(
        v: TextView?,
        actionId: Int,
        event: KeyEvent?,
    ): Boolean {
        return when (mode) {
            0 -> {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    fragment.editEmail.requestFocus()
                    // Returning true consumes the NEXT action.
                    return true
                }
                false
            }

            1 -> {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // With a passkey available and a non-empty email, the form is validated
                    // straight away instead of moving to the password field.
                    if (PasskeyViewModel.isPasskeyAvailable() && !TextUtils.isEmpty(fragment.editEmail.getText().toString())) {
                        fragment.validateFields()
                    } else if (fragment.editPassword.getVisibility() == View.VISIBLE) {
                        fragment.editPassword.requestFocus()
                    }
                    // True is returned even when neither branch acts, for example when there is no
                    // passkey and the password field is hidden.
                    return true
                }
                false
            }

            else -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    fragment.validateFields()
                    return true
                }
                false
            }
        }
    }
}
