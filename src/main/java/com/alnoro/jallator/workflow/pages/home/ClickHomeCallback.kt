/*
 * Logs a debug message under the "click_home" tag when the JallaTorAPI call succeeds and a
 * "failed!" message when it reports an error.
 */
package com.alnoro.jallator.workflow.pages.home

import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.tools.Log
import org.json.JSONObject

class ClickHomeCallback: JallaTorAPI.APICallBack() {
    override fun handleSuccess(json: JSONObject?) {
        Log.d("click_home", "click_home")
    }

    override fun handleError(resultJson: JSONObject?) {
        Log.d("click_home", "click_home failed!")
    }
}
