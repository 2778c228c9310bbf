/*
 * Decides what happens after size selection for the AI filter upsell and includes a helper that
 * strips cart items tagged with a specific size string. runAiFilterUpsell first registers the
 * "ai_filter" product from the My Deals PCU list with the upsell managers. It then either hands
 * off to AIFilterManager and closes the activity, or calls the caller's completion callback.
 */
package com.alnoro.jallator.workflow.pages.upsell.mydeals

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.jallator.Cart
import com.alnoro.jallator.workflow.pages.selectsize.SelectSizeActivity
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.repository.FPABTestRepository
import com.zalrolix.repository.MyDealsRepository
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import org.json.JSONObject

object AIFilterHelper {

    /**
     * Scans the normal cart for items whose size list contains the literal "print_8x10ai-drawer"
     * and removes every match.
     */
    fun removeAiFilterItemsFromCart() {
        val cart = Cart.getNormalCart()
        val itemsToRemove = ArrayList<Cart.CartItem>()
        for (item in cart.getItems()) {
            if (item.getSizes().contains("print_8x10ai-drawer")) {
                itemsToRemove.add(item)
            }
        }
        // Matches are removed in a second pass so the list being iterated is not changed mid-loop.
        for (item in itemsToRemove) {
            cart.removeItem(item)
        }
    }

    /**
     * Runs the AI Filter MD upsell flow.
     * If variation B and the current upsell type is AI filter, launches AIFilterManager and finishes the activity.
     * Otherwise, calls onAllDone.
     */
    fun runAiFilterUpsell(
        activity: SelectSizeActivity,
        onAllDone: () -> Unit
    ) {
        val upsellType = MD_UPSELL_TYPE.AI_FILTER

        // Register product info for the ai_filter PCU, if present
        try {
            // If getInstance() returns null, the !! throws; the catch below absorbs it, so the A/B
            // check still runs.
            val pcuArray = MyDealsRepository.getInstance()!!.loadMyDealsBCPCUInfo()
            var aiFilterProduct: JSONObject? = null
            if (pcuArray != null) {
                // Only the first entry named "ai_filter" is used, and optJSONObject returning null
                // makes non-object entries get skipped.
                for (i in 0 until pcuArray.length()) {
                    val pcu = pcuArray.optJSONObject(i)
                    if (pcu != null && "ai_filter" == pcu.optString("pcu_name")) {
                        aiFilterProduct = pcu
                        break
                    }
                }
            }

            if (aiFilterProduct != null) {
                val productInfo = MDProductFactory.createProductInfo(
                    aiFilterProduct, upsellType
                )
                // A null productInfo means nothing is saved and the refresh is skipped.
                if (productInfo != null) {
                    MDUpsellManager.getInstance().saveProduct(upsellType, productInfo)
                    DynamicPCUManager.getInstance().refresh()
                }
            }
        } catch (e: Exception) {
            // Any failure while registering the product is only logged, so the upsell decision
            // below still runs.
            LoggerUtil.logException("AIFilterHelper", e)
        }

        // If A/B test variation B and the current upsell type is AI filter, launch AIFilterManager
        if (FPABTestRepository.isVariationB("260427_ai_filter")
            && UpsellInlineHelper.B() == upsellType
        ) {
            AIFilterManager.launch(activity)
            activity.finish()
            // The early return means onAllDone is never called once AIFilterManager has been
            // launched.
            return
        }

        onAllDone.invoke()
    }
}
