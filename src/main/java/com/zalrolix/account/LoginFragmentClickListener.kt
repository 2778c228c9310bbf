/*
 * Maps taps on the login screen's controls to fragment actions by type. Type 0 opens
 * forgot-password with the trimmed username. Types 1 and 3 log the login-button event and call
 * attemptLogin with false and true. Type 2 switches the host activity to page 0, and any other
 * type shows the password layout.
 */
package com.zalrolix.account

import android.view.View

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper

class LoginFragmentClickListener(val fragment: BaseLoginFragment, val type: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                // 忘记密码
                val emailEdit = fragment.usernameEdit.text.toString().trim { it <= ' ' }
                fragment.openForgetPassword(emailEdit)
            }
            1 -> {
                AmplitudeEventHelper.accountLogInScreenLogInButtonTapped()
                fragment.attemptLogin(false)
            }
            2 -> {
                // 创建账号
                if (fragment.activityRef != null && fragment.activityRef!!.get() != null) {
                    fragment.activityRef!!.get()!!.selectPage(0)
                    AmplitudeEventHelper.accountLogInScreenCreateAnAccountButtonTapped()
                }
            }
            3 -> {
                AmplitudeEventHelper.accountLogInScreenLogInButtonTapped()
                fragment.attemptLogin(true)
            }
            else -> {
                fragment.showPasswordLoginLayout()
            }
        }
    }
}
