/*
 * Acts as the JSON callback for the upsell request. It dismisses the loading progress if the
 * activity is alive, then either resumes the caller's flow at once or opens the upsell screen. It
 * records this outcome in PrintsUpsellUtil's shared processing flag and paymentCallback.
 */
package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell

import android.app.Activity
import android.content.Intent
import com.alnoro.wrenda.commonlibrary.base.BaseActivityExt
import com.zalrolix.utils.LoadingHandler
import org.json.JSONObject

/**
 * Handles the upsell request result: mode 0 handles a received response, any other mode a failed request.
 */
class PrintsUpsellResponseHandler(
    private val activity: Activity,
    private val callback: () -> Unit,
    private val mode: Int,
) : (JSONObject?) -> Unit {

    private fun doWhenResponseReceived(responseJson: JSONObject?) {
        // Hide the loading progress while the activity is still alive
        if (BaseActivityExt.isActivityAlive(activity)) {
            LoadingHandler.dismissProgress(activity)
        }
        // The parsed response picks the branch: an empty upsellings list skips the upsell screen
        // entirely.
        val upsell = PrintsUpsellUtil.handleUpsell(responseJson)
        val upsellItems = upsell.upsellings
        if (upsellItems.isEmpty()) {
            // Clearing processing before the callback runs lets the caller go on with no upsell in
            // progress.
            PrintsUpsellUtil.processing = false
            callback.invoke()
        } else {
            PrintsUpsellUtil.processing = true
            val intent = Intent(activity, PrintsUpsellActivity::class.java).apply {
                // The whole Parcelable response goes into the extra, banner text included, not
                // only the item list.
                putExtra("extra_upsell_items", upsell)
            }
            activity.startActivity(intent)
            // Here the callback is not run; it is kept in PrintsUpsellUtil.paymentCallback and
            // processing stays true.
            PrintsUpsellUtil.paymentCallback = callback
        }
    }

    /**
     * The response body is ignored, so a failed request ends just like an empty upsell: processing
     * is cleared and the callback runs.
     */
    private fun onRequestFailed(responseJson: JSONObject?) {
        if (BaseActivityExt.isActivityAlive(activity)) {
            LoadingHandler.dismissProgress(activity)
        }
        PrintsUpsellUtil.processing = false
        callback.invoke()
    }

    override fun invoke(responseJson: JSONObject?) {
        when (mode) {
            0 -> doWhenResponseReceived(responseJson)
            else -> onRequestFailed(responseJson)
        }
    }
}
