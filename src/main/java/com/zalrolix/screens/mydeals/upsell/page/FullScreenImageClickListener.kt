/*
 * Handles clicks on the full-screen image screen, choosing behaviour by the action code fixed at
 * construction. Action 0 opens the holiday card screen, passes along where this screen came from
 * and whether it came from My Deals, closes this screen, and then sends a click event when the
 * screen was opened as an upsell. Any other action goes back. From the left drawer it just closes.
 * Inside the upsell flow it closes or runs the activity's upsell back handling. Otherwise it
 * records a last click for the current holiday and returns through the My Deals back path.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.content.Intent
import android.view.View

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.MyDealStatusManager
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager

class FullScreenImageClickListener(val activity: MDFullScreenImageActivity, val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // The left-drawer origin, compared against activity.comeFrom in both branches to tell
        // upsell entry apart from drawer entry.
        val from = COME_FROM.LEFT_DRAWER
        when (action) {
            0 -> {
                val intent = Intent(activity, MDHolidayCardActivity::class.java)
                intent.putExtra("INTENT_PARAM_FROM", activity.comeFrom)
                intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", true)
                intent.putExtra("INTENT_PARAM_FROM_MYDEALS", activity.isFromMyDeals)
                intent.addCategory("android.intent.category.DEFAULT")
                activity.startActivity(intent)
                // The activity is finished before tracking, so the tracking condition reads its
                // fields after finish.
                activity.finish()
                // Only track the click when the screen was opened as an upsell
                if (!activity.isFromMyDeals && activity.comeFrom != from) {
                    // Copying into a new HashMap means the added upsell_type and event_type keys
                    // stay out of the map returned by the tracking source.
                    val map = HashMap(MDUpsellTrackingSource.getMyDealsSDKTrackingParams())
                    map["upsell_type"] = "[1]"
                    map["event_type"] = "item_click"
                    TrackRepository.getInstance()
                    TrackRepository.trackEvent(map)
                }
            }
            else -> {
                // An exception thrown anywhere in the back navigation is logged and swallowed, so
                // the click then has no further effect.
                try {
                    if (activity.comeFrom == from) {
                        activity.finish()
                    } else if (MDUpsellManager.getInstance().isInUpsellFlow()) {
                        if (activity.isFromMyDeals) {
                            activity.finish()
                        } else {
                            activity.handleUpsellBack()
                        }
                    } else {
                        // Stores 1 as the last-clicked value for the current holiday id before
                        // leaving through the PCU back path.
                        MDCardCacheManager.getInstance()
                            .setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), 1)
                        MyDealStatusManager.myDealsBack(activity, MyDealStatusManager.GoBackUpSellType.PCU, null)
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }
        }
    }
}
