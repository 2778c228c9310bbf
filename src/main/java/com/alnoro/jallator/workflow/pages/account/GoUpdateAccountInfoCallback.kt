/*
 * Handles the server's reply to an account-info update made from the change-password screen. Both
 * paths dismiss the update dialog and reset the shared ChangePasswordFragment.changingUserInfo
 * flag. Success also stores the returned account data and refreshes the fragment's views.
 */
package com.alnoro.jallator.workflow.pages.account

import android.text.TextUtils
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R
import org.json.JSONObject

class GoUpdateAccountInfoCallback(val fragment: ChangePasswordFragment): JallaTorAPI.APICallBack() {

    override fun handleError(data: JSONObject?) {
        fragment.updateDialogDismiss()
        // data may be null here, and then no dialog is shown.
        val msg = data?.optString("message")
        if (!msg.isNullOrEmpty()) {
            fragment.showMessageDialog(data?.optString("title"), msg, false)
        }
        ChangePasswordFragment.changingUserInfo = false
    }

    override fun handleSuccess(data: JSONObject) {
        fragment.updateDialogDismiss()
        var string = data.optString("message")
        if (TextUtils.isEmpty(string)) {
            // When the reply has no message, a localized fallback is used, so the later check
            // fails only if that string is empty too.
            string = Localize.getString(R.string.TXT_UPDAATED_USER_PASSWORD)
        }
        // The returned account data is applied in memory first and then persisted, before the
        // views that read it are refreshed.
        Account.updateAccountInfo(data)
        Account.saveAccountInfo(data)
        fragment.updateInviteCodeVisibility()
        if (!TextUtils.isEmpty(string)) {
            val title = data.optString("title")
            fragment.showMessageDialog(title, string, true)
        }
        // A failure while clearing the fields is only logged, so the view refresh and the flag
        // reset below still run.
        try {
            fragment.clearPasswordFields()
        } catch (e: Exception) {
            LoggerUtil.logException("Exception",e)
        }
        fragment.updateViewState()
        ChangePasswordFragment.changingUserInfo = false
    }
}
