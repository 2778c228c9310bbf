/*
 * Handles a login dialog's button taps, with the action chosen by the type given at construction.
 * Type 0 moves the passkey UI state to Cancelled and leaves the dialog open. Any other type opens
 * forgot-password with the trimmed username and dismisses the dialog.
 */
package com.zalrolix.account

import android.content.DialogInterface

import com.zalrolix.fp.commonbusiness.passkey.PasskeyUiState

import kotlinx.coroutines.flow.update

class LoginDialogClickListener(val fragment: BaseLoginFragment, val type: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                // 取消登录
                fragment.passkeyViewModel.uiState.update { PasskeyUiState.Cancelled }
            }
            1 -> {
                // 忘记密码
                val emailEdit = fragment.usernameEdit.text.toString().trim { it <= ' ' }
                fragment.openForgetPassword(emailEdit)
                dialog?.dismiss()
            }
            else -> {
                // 忘记密码
                val emailEdit = fragment.usernameEdit.text.toString().trim { it <= ' ' }
                fragment.openForgetPassword(emailEdit)
                dialog!!.dismiss()
            }
        }
    }
}
