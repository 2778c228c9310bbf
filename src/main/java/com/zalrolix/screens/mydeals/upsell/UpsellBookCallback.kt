/*
 * Receives the photo book API result. On success it copies the response's data object and
 * top-level holiday_slot onto the photo book, then opens the size selection screen for its bookId.
 * On failure it offers a retry that calls reorderCalendar again through RetryTemplateCallback.
 */
package com.zalrolix.screens.mydeals.upsell

import android.app.Activity
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import com.zalrolix.calendar.workflow.pages.selectsize.CALBaseSelectBookSizeActivity
import com.zalrolix.calendar.workflow.pages.selectsize.CALSelectSizeFrom
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.utils.LoadingHandler
import org.json.JSONObject

internal class UpsellBookCallback(val manager: MDUpsellManager, val activity: Activity, val photoBook: CALPhotoBook) : CALPhotoBookAPI.APICallBack() {

    override fun onSuccess(response: JSONObject?) {
        LoadingHandler.dismissProgress(activity)
        photoBook.apply {
            response?.apply {
                // A null response or a missing data object leaves spiData and holidaySlot
                // unchanged, yet the size screen still opens.
                optJSONObject("data")?.let {
                    spiData = it
                    holidaySlot = optJSONObject("holiday_slot")
                }
            }
            CALBaseSelectBookSizeActivity.show(activity, CALSelectSizeFrom.NORMAL, this.bookId, false)
        }
    }

    override fun onError(jsonObject: JSONObject?) {
        // A finishing activity gets neither the progress dismissal nor the retry dialog.
        if (activity.isFinishing) {
            return
        }
        LoadingHandler.dismissProgress(activity)
        TemplateManager.getInstance()
        TemplateManager.showRetryDialog(activity, "", RetryTemplateCallback(this))
    }
}
