/*
 * Runs one of two jobs, chosen by the action code given at construction. Action 0 prepares the
 * calendar SDK for an upsell and opens the calendar size screen. Any other value shows a loading
 * dialog on the activity that the user cannot cancel. During setup, the current product's SKUs and
 * the upsell source are copied from the deals upsell manager into the calendar developer
 * preferences before the size screen starts. After that, a click event is tracked and the loading
 * activity finishes.
 */
package com.alnoro.jallator.workflow.pages.upsell

import android.app.ProgressDialog

import com.alnoro.jallator.DeepLinkController
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALSKU
import com.zalrolix.calendar.libcallback.CALStatusManager
import com.zalrolix.calendar.mode.CALConstants
import com.zalrolix.calendar.mode.CALLayoutTemplateManager
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity
import com.zalrolix.fpie.R
import com.zalrolix.repository.FPABTestRepository
import com.zalrolix.repository.PreferencesRepository
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.putUpsellSource
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource

class LoadingSetupRunnable(private val activity: LoadingActivity, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                // Start the template update unless it has already succeeded
                val updated = CALLayoutTemplateManager.getInstance().updateResult
                // updateResult is a nullable Boolean: null (no result yet) and false both start a
                // fresh update, and only true skips it.
                if (updated == null || !updated) {
                    CALLayoutTemplateManager.getInstance().startTemplateUpdate(null)
                }

                CALConstants.setCurrentBookType(CALPhotoBook.CALBookType.RectangleCalendar)

                CALStatusManager.setCallback(LoadingCalendarCallback())
                MDUpsellManager.getInstance().isUpsellMode = true

                // update upsellFrom before show products list
                UpsellManager.getInstance().upsellFrom = activity.from
                var isBirthday = false
                // isBirthday takes the flag from the first unapplied deep link item, and stays
                // false when there is none.
                DeepLinkController.sharedController().firstUnappliedItem?.let {
                    isBirthday = it.isBirthday
                }

                MDUpsellManager.getInstance().setUpsellFrom(activity.from,
                    isBirthday)
                val skuInfoList = MDUpsellManager.getInstance().currentProduct.skus
                val calSkuList: ArrayList<CALSKU> = ArrayList()
                // Each SKU info becomes a CALSKU with its month count and the single price stored
                // in preferences for that SKU. A null sku throws at the !! and stops setup before
                // the size screen opens.
                for (info in skuInfoList) {
                    calSkuList.add(CALSKU(info.sku!!,
                        info.monthCount,
                        PreferencesRepository.getInstance().getSinglePriceForCalendar(info.sku)))
                }
                CALDeveloperPreferences.setSkusWithCountList(calSkuList)

                //Update track source information
                val sourceParams = HashMap<String, String>()
                // The upsell source writes its tracking keys into sourceParams, and the calendar
                // SDK then receives that map as its upsell source.
                MDUpsellManager.getInstance().upsellFromInternal.putUpsellSource(sourceParams)
                CALDeveloperPreferences.initUpsellSource(sourceParams)
                CALDeveloperPreferences.setIsHidePDP(FPABTestRepository.hideCalendarPDP())
                CALCalendarSizeActivity.start(activity)
                // Copying into a new HashMap means adding event_type does not change the map
                // returned by getMyDealsSDKTrackingParams.
                val data = HashMap(MDUpsellTrackingSource.getMyDealsSDKTrackingParams())
                data["event_type"] = "item_click"
                TrackRepository.trackUpsell(data)
                // Finishing right after starting the size screen takes this loading screen off the
                // back stack.
                activity.finish()
            }
            else -> if (!activity.isFinishing) {
                // The dialog is stored in activity.progressDialog, so the activity keeps a
                // reference to it.
                val dialog = ProgressDialog(activity).also { activity.progressDialog = it }
                dialog.setMessage(activity.getString(R.string.TXT_LOADING))
                dialog.setCancelable(false)
                dialog.show()
            }
        }
    }
}
