/*
 * Handles the No Thanks button: it records tracking, then navigates based on the activity's screen
 * source, the fromMyDeals flag and whether the upsell manager still has products. With products
 * left it goes back through myDealsBack as PCU. Without products it may first open the series
 * upsell template screen, then calls myDealsNoThanks. The item_nothanks upsell event sits after
 * the try block, so it still goes out when an earlier step throws.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.content.Intent
import android.view.View
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDCart
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity

/**
 * Click listener for the "No Thanks" button.
 */
internal class MDFullScreenImageActivityNoThanksListener(
    private val activity: MDFullScreenImageActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        try {
            // For screen source 10, trackMugs2 records no_thanks before any navigation happens.
            if (activity.screenSource == 10) {
                TrackRepository.getInstance()
                TrackRepository.trackMugs2("no_thanks", null)
            }
            // For source 24 from My Deals with products remaining, the screen just closes. This
            // return skips the later source-24 and series tracking and also the item_nothanks
            // event at the end of the method.
            if (activity.screenSource == 24 && activity.fromMyDeals && MDUpsellManager.getInstance().hasProducts()) {
                activity.finish()
                return
            }
            if (MDUpsellManager.getInstance().hasProducts()) {
                MyDealStatusManager.myDealsBack(activity, MyDealStatusManager.GoBackUpSellType.PCU, null)
            } else {
                MyDealsSDKManager.getInstance()
                if (MyDealsSDKManager.upsellFrom == MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT) {
                    MyDealsSDKManager.getInstance()
                    if (MyDealsSDKManager.isSeriesUpsellActive()) {
                        // A series upsell before checkout forwards the order extras, cart shipping
                        // method and My Deals flag to MDUpsellTemplateActivity and finishes this
                        // screen. myDealsNoThanks below still runs afterward.
                        val intent = Intent(activity, MDUpsellTemplateActivity::class.java)
                        intent.putExtra("orderInfo", activity.intent!!.getStringExtra("orderInfo"))
                        intent.putExtra("OrderSummary", activity.intent!!.getSerializableExtra("OrderSummary"))
                        intent.putExtra("ShippingMethod", MDCart.getInstance().shippingMethod)
                        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", activity.fromMyDeals)
                        intent.putExtra("PayMethod", activity.intent!!.getSerializableExtra("PayMethod"))
                        intent.putExtra("INTENT_PARAM_PRODUCT", activity.intent!!.getSerializableExtra("INTENT_PARAM_PRODUCT"))
                        intent.addCategory("android.intent.category.DEFAULT")
                        activity.startActivity(intent)
                        activity.finish()
                    }
                }
                MyDealStatusManager.myDealsNoThanks(activity)
            }

            // Send tracking events
            if (activity.screenSource == 24) {
                // For source 24, a NOTHANKS choice is posted only when the first SKU's
                // configuration starts with giftblanket. Null or empty SKUs skip it.
                val currentProduct = MDUpsellManager.getInstance().currentProduct
                val skus = currentProduct.skus
                if (skus != null && !skus.isEmpty()) {
                    val skuConfig = skus[0].configuration
                    if (skuConfig != null && skuConfig.startsWith("giftblanket")) {
                        MDBasePCUActivity.postChoice(
                            currentProduct.upsellType,
                            "NOTHANKS",
                            java.lang.Boolean.FALSE
                        )
                    }
                }
            }
            if (MyDealsSDKManager.isSeriesUpsellType(MDUpsellManager.getInstance().currentProduct.pcuName)) {
                AmplitudeEventHelper.sendAmplitudeEvent("Frames.PCU.NoThanks.Click")
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
        // Runs outside the try block, so an exception above does not stop this event.
        val params = MDFullScreenImageActivity.buildTrackingParams()
        params.put("event_type", "item_nothanks")
        TrackRepository.getInstance()
        TrackRepository.trackUpsell(params)
    }
}
