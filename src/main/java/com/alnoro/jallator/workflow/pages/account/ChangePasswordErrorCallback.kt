/*
 * Turns the result of a password-change request into UI on its fragment. Both the error and the
 * success handler dismiss the update dialog first, then show a dialog with the response's title
 * and message, but only when the message is non-empty.
 */
package com.alnoro.jallator.workflow.pages.account

import android.text.TextUtils
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import org.json.JSONObject

internal class ChangePasswordErrorCallback(val fragment: ChangePasswordFragment) :
    JallaTorAPI.APICallBack() {

    override fun handleError(data: JSONObject) {
        fragment.updateDialogDismiss()
        val msg = data.optString("message")
        if (!TextUtils.isEmpty(msg)) {
            val title = data.optString("title")
            fragment.showMessageDialog(title, msg, false)
        }
    }

    override fun handleSuccess(data: JSONObject) {
        fragment.updateDialogDismiss()
        val msg = data.optString("message")
        if (!TextUtils.isEmpty(msg)) {
            val title = data.optString("title")
            fragment.showMessageDialog(title, msg, false)
        }
    }
}
