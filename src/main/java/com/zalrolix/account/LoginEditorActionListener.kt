/*
 * Routes keyboard actions from the login screen to the fragment, with the behaviour chosen by
 * type. Type 0 reads the trimmed username and may start a passkey login or move focus, and any
 * other type only submits on Done. Passkey login runs only when passkeys are available and the
 * username is non-empty; otherwise focus moves to the password field if its layout is visible.
 */
package com.zalrolix.account

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.zalrolix.fp.commonbusiness.passkey.PasskeyViewModel

class LoginEditorActionListener(val fragment: BaseLoginFragment, val type: Int) :
    TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (type) {
            0 -> {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    //尝试使用 passkey 登录
                    val email = fragment.usernameEdit.text.toString().trim { it <= ' ' }
                    if (PasskeyViewModel.isPasskeyAvailable() && !TextUtils.isEmpty(email)) {
                        // 尝试使用 passkey 登录 （用户名不为空时）
                        fragment.loginWithPasskey(email)
                    } else if (fragment.layoutLoginWithPwd.visibility == View.VISIBLE) {
                        fragment.passwordEdit.requestFocus()
                    }
                    // Returning false leaves Next unconsumed, so the editor's default handling
                    // still runs after the passkey or focus step.
                    return false
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done logs in with flag true only while the password layout is gone; when it
                    // is visible, the event falls through unconsumed.
                    if (fragment.layoutLoginWithPwd.visibility == View.GONE) {
                        fragment.attemptLogin(true)
                        return true
                    }
                }
                return false
            }
            else -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    fragment.attemptLogin(false)
                    return true
                }
                return false
            }
        }
    }
}
