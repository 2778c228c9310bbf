/*
 * Handles both buttons of a sign-up email dialog the same way. It reads the trimmed email from the
 * sign-up fragment and asks the host BaseSignInActivity to show email login with it.
 */
package com.zalrolix.account

import android.content.DialogInterface

class SignUpEmailDialogClickListener(
    val fragment: BaseSignUpFragment,
    val type: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

        when (type) {
            0 -> {
                val fragmentActivity = fragment.activity
                // A detached fragment has no activity, so the tap does nothing then; the cast
                // needs the host to be a BaseSignInActivity.
                if (fragmentActivity != null) {
                    val activity = fragmentActivity as BaseSignInActivity
                    val emailCancel = fragment.editEmail.text.toString().trim { it <= ' ' }
                    activity.showEmailLogin(emailCancel)
                }
            }
            else -> {
                // 直接使用当前邮箱登录
                val fragmentActivity = fragment.activity
                if (fragmentActivity != null) {
                    val activity = fragmentActivity as BaseSignInActivity
                    val emailOk = fragment.editEmail.text.toString().trim { it <= ' ' }
                    activity.showEmailLogin(emailOk)
                }
            }
        }
    }
}
