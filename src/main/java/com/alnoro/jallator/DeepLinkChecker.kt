/*
 * Decides whether a queued deep link may be applied and whether the mc model's deep link should be
 * held back. It reads the mc model from McUtils, the current link from DeepLinkController's shared
 * controller and the block flag from PromoOverlayController. Neither function changes state, so
 * each result reflects these singletons at the moment of the call.
 */
package com.alnoro.jallator

import com.alnoro.jallator.info.Account
import com.alnoro.jallator.utilities.networking.PromoOverlayController
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.screens.mydeals.upsell.mc.McUtils

object DeepLinkChecker {

    @JvmStatic
    fun isDeepLinkAllowed(deeplinkItem: DeepLinkController.DeepLinkItem): Boolean {
        val mcActivityModel = McUtils.getInstance().resolveModel()
        val deepLinkUrl = deeplinkItem.url
        var isAllow = false
        // A link equal to the model's URL passes first, even a magnet link; a null or empty URL
        // that does not match falls through and stays false.
        if (mcActivityModel != null && mcActivityModel.deepLinkUrl == deepLinkUrl) {
            // If the deep link is the same as the mc model, allow it
            isAllow = true
        } else if (!deepLinkUrl.isNullOrEmpty()) {
            // Magnet links pass only for app "pb" with the pb flag or app "pt" with the pt flag,
            // since && binds before ||; any other app gives false.
            if (deepLinkUrl.contains("magnet_3x4gl-pcu_deeplink4") ||
                deepLinkUrl.contains("magnet_4x6g-pcu_deeplink4")
            ) {
                // If it is a magnet deep link, return current mcFreeFreeMagnet value
                val canUseDeepLink = "pb" == deeplinkItem.app
                        && Account.hasMcPbFreeFreeMagnet() ||
                        "pt" == deeplinkItem.app
                        && Account.hasMcPtFreeFreeMagnet()
                isAllow = canUseDeepLink
            } else {
                // allow other deep link url
                isAllow = true
            }
        }

        return isAllow
    }

    /** True while a deep link waits to be applied. */
    @JvmStatic
    fun hasPendingDeepLink(): Boolean = DeepLinkController.sharedController().getFirstUnappliedItem() != null

    @JvmStatic
    fun shouldBlockMcDeeplink(): Boolean {
        // Stays false unless a model exists and the first po block is active.
        var result = false
        val mcActivityModel = McUtils.getInstance().resolveModel()
        if (mcActivityModel != null && PromoOverlayController.getInstance().isFirstPoBlock()) {
            Log.i("MCPoBlock", "needBlockMcDeeplink isFirstPoBlock true")
            // A model URL matching the controller's current URL never blocks; otherwise the
            // model's own isBlockedByDeeplink flag decides.
            result = if (mcActivityModel.deepLinkUrl == DeepLinkController.sharedController().deepLinkUrl) {
                Log.i("MCPoBlock", "needBlockMcDeeplink deepLinkUrl equals")
                false
            } else {
                Log.i("MCPoBlock", "needBlockMcDeeplink ${mcActivityModel.isBlockedByDeeplink}")
                mcActivityModel.isBlockedByDeeplink
            }
        }

        return result
    }
}
