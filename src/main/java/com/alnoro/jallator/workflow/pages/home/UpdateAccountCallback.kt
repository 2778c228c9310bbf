/*
 * Handles the account update reply: an error broadcasts a failed update through Account, and a
 * success asks StartActivity to update its remaining count.
 */
package com.alnoro.jallator.workflow.pages.home

import com.alnoro.jallator.info.Account
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import org.json.JSONObject

class UpdateAccountCallback(private val startActivity: StartActivity) :
    JallaTorAPI.APICallBack() {
    override fun handleError(errorData: JSONObject?) {
        Account.broadcastResultOfUpdateAccountInfo(false)
    }

    override fun handleSuccess(jsonResult: JSONObject?) {
        startActivity.updateRemainingCount()
    }
}
