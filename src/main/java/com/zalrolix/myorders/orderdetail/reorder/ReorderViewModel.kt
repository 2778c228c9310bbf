/*
 * Holds the reorder steps that need a loading dialog and the calendar template check.
 * startCalendarReorder shows loading while CALSelfServiceManager checks the template. On success
 * it dismisses loading and calls the upsell callback with the showUpsell flag. On failure it
 * dismisses loading and offers a retry dialog. Items without a calendar id skip the check and call
 * the callback at once.
 */
package com.zalrolix.myorders.orderdetail.reorder

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.zalrolix.calendar.helper.CALSelfServiceManager
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.order.Item
import com.zalrolix.utils.LoadingHandler
import com.zalrolix.views.showRetryDialog

class ReorderViewModel(application: Application) : AndroidViewModel(application) {

    fun showLoading(activity: Activity, hideTitle: Boolean = false, title: String? = null, message: String? = null) {
        // hideTitle overrides any passed title with an empty string; a null message falls back to
        // the history text.
        var title = title ?: R.string.TXT_REORDER.resToString()
        if (hideTitle) {
            title = ""
        }
        LoadingHandler.showLoadingDialog(
            title,
            message ?: R.string.TXT_GETTING_HISTORY_MSG.resToString(),
            false,
            activity,
        )
    }

    fun startCalendarReorder(
        activity: BaseActivity,
        calendarId: String,
        showUpsell: Boolean,
        gotoReorderUpsell: (Boolean) -> Unit) {
        CALSelfServiceManager.checkCalendarTemplate(
            activity,
            calendarId,
            {
                showLoading(activity)
            },
            {
                LoadingHandler.dismissProgress(activity)
                gotoReorderUpsell.invoke(showUpsell)
            },
            {
                LoadingHandler.dismissProgress(activity)
                // Retry reruns the whole check with the same arguments, so each failure can be
                // retried as often as the user chooses.
                showRetryDialog(activity) {
                    startCalendarReorder(activity, calendarId, showUpsell, gotoReorderUpsell)
                }
            },
        )
    }

    // Calendar items go through the calendar template check first
    internal fun reorderMDProducts(
        activity: BaseActivity,
        showUpsell: Boolean,
        item: Item,
        gotoReorderUpsell: (Boolean) -> Unit) {
        val calendarId = item.calendarId
        if (!calendarId.isNullOrEmpty()) {
            startCalendarReorder(activity, calendarId, showUpsell, gotoReorderUpsell)
            return
        }
        gotoReorderUpsell.invoke(showUpsell)
    }

    /**
     * Product type ids that ReorderViewModelStartReorder1 counts as books when it builds the flag
     * for ReorderPromptDialog.
     */
    val reorderTypeIds = listOf(54, 113)
}
