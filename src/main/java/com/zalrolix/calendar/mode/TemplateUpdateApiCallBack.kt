/*
 * Logs the JSON of a template update API call with the "test update template" tag, as
 * "trackfailed" on error and "tracksucceed" on success; it does nothing else.
 */
package com.zalrolix.calendar.mode

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import org.json.JSONObject

/**
 * Customize call back
 */
class TemplateUpdateApiCallBack : CALPhotoBookAPI.APICallBack() {
    override fun onError(jsonObject: JSONObject?) {
        Log.d("test update template", "trackfailed$jsonObject")
    }

    override fun onSuccess(jsonObject: JSONObject?) {
        Log.d("test update template", "tracksucceed$jsonObject")
    }
}
