/*
 * Handles focus changes on account form fields; the action value given at construction decides
 * which fragment type the shared fragment reference is cast to, so it must match the host fragment
 * or the cast throws. Action 0 toggles the email clear button on ChangePasswordFragment, 1 may
 * start passkey sign-in on LoginFragment, and any other value drives password tips on
 * SignupFragment.
 */
package com.alnoro.jallator.workflow.pages.account

import com.zalrolix.fp.commonbusiness.passkey.PasskeyViewModel
import android.text.TextUtils
import android.view.View
import com.alnoro.jallator.FBYBaseFragment

class AccountFieldFocusListener(
    private val fragment: FBYBaseFragment,
    private val action: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (action) {
            // The clear button is visible only while the email field has focus and holds text;
            // losing focus always hides it.
            0 -> if (hasFocus) {
                if ((fragment as ChangePasswordFragment).emailEdit.text.length > 0) {
                    fragment.clearButton.visibility =
                        View.VISIBLE
                } else {
                    fragment.clearButton.visibility =
                        View.GONE
                }
            } else {
                (fragment as ChangePasswordFragment).clearButton.visibility =
                    View.GONE
            }
            1 ->                 // If field is focused again, ask the user to authenticate
                if (hasFocus) {
                    val loginFragment = fragment as LoginFragment
                    // Passkey sign-in starts only when passkeys are available and a username is
                    // already typed.
                    if (PasskeyViewModel.isPasskeyAvailable() && !TextUtils.isEmpty(
                            loginFragment.usernameEdit.text.toString()
                        )
                    ) {
                        loginFragment.loginWithPasskey(loginFragment.usernameEdit.text.toString())
                    }
                }
            else -> {
                // On focus the tips are recomputed from the current password text; on blur they
                // are hidden and the update timer is cancelled.
                if (hasFocus) {
                    (fragment as SignupFragment).updatePasswordTips(
                        fragment.editPassword.editableText.toString()
                    )
                } else {
                    (fragment as SignupFragment).passwordTipContainer.visibility =
                        View.INVISIBLE
                    (fragment as SignupFragment).cancelPasswordUpdateTimer()
                }
            }
        }
    }
}
