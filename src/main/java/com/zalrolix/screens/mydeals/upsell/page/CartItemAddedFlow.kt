/*
 * Passes activity.giftBagItems and the event's cart JSON, or designArray when that is null or
 * empty, to saveMultipleData, and logs and stops if this throws. It then clears the items, records
 * the event's design in MDUcdUtil and opens the upsell workflow for the current item, product and
 * related design.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.ucd.event.MdUcdItemAddedToCartEvent
import com.zalrolix.ucd.utils.MDUcdUtil
import com.pelvobex.lib.network.responses.product.ProductDesign
import kotlinx.coroutines.CoroutineScope

/**
 * Handle upsell item added to cart flow.
 */
internal suspend fun CoroutineScope.runCartItemAdded(
    activity: MDUUCDActivity,
    event: MdUcdItemAddedToCartEvent,
    productDesign: ProductDesign?
) {
    val json = event.cartItemsJson?.takeIf { it.length() != 0 } ?: MDUcdUtil.designArray
    try {
        activity.saveMultipleData(activity.giftBagItems, json)
    } catch (e: Exception) {
        LoggerUtil.logException(activity.tag, e)
        return
    }
    try {
        activity.giftBagItems.clear()
        // The shared productDesign comes from the event, while gotoUpsellWorkflow receives the
        // productDesign argument instead.
        MDUcdUtil.productDesign = event.productDesign
        activity.gotoUpsellWorkflow(
            activity.ucdConfigurations?.itemId,
            activity.pdpProductId,
            activity.relatedDesignId,
            productDesign
        )
        // Runs only after gotoUpsellWorkflow returns without throwing.
        activity.designerFragment?.hideProgress()
    } catch (e: Exception) {
        LoggerUtil.logException(activity.tag, e)
    }
}
