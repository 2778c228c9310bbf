package com.alnoro.jallator.workflow.pages.reviewphoto

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import org.json.JSONObject

class ThumbnailUrlCallback :
    ApiCallback<JSONObject?>() {
    override fun onSuccess(model: JSONObject?) {
        // the thumbnail url is read but has no receiver, so this always fails
        try {
            model?.optString("thumbnail_url")
            throw NullPointerException()
        } catch (e: Throwable) {
            // Every Throwable from the block, including the one thrown there, is logged and not
            // rethrown.
            LoggerUtil.logException(e)
        }
    }

    override fun onFailure(msg: String?) {
    }

    override fun onFinish() {
    }
}
