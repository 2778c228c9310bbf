/*
 * Passes activity.giftBagItems and the event's cart JSON to saveMultipleData, or
 * MDUcdUtil.designArray when the event has none. It then clears those items and either opens the
 * add-more page or checks out, depending on pdpResponse.showAddAnotherPo. If saving throws, the
 * error is logged and nothing else runs; any later error is only logged.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.ucd.event.MdUcdItemAddedToCartEvent
import com.zalrolix.ucd.utils.MDUcdUtil
import kotlinx.coroutines.CoroutineScope

/**
 * Handle add-another item added to cart flow.
 */
internal suspend fun CoroutineScope.runAddMoreItemAdded(
    activity: MDUUCDActivity,
    event: MdUcdItemAddedToCartEvent
) {
    // A null array and an array of length zero both fall back to designArray.
    val json = event.cartItemsJson?.takeIf { it.length() != 0 } ?: MDUcdUtil.designArray
    try {
        activity.saveMultipleData(activity.giftBagItems, json)
    } catch (e: Exception) {
        LoggerUtil.logException(activity.tag, e)
        return
    }
    try {
        if (MDUcdUtil.isSaving) {
            MDUcdUtil.isPending = true
        }
        activity.giftBagItems.clear()
        val pdpInfo = activity.pdpResponse
        val addMoreUrl = activity.getAddMoreUrl(pdpInfo?.addAnotherInfo)
        if (activity.pdpResponse?.showAddAnotherPo == true) {
            activity.showAddMoreFragment(addMoreUrl.orEmpty(), activity.pdpResponse?.addAnotherInfo)
        } else {
            activity.checkoutMyDeals()
        }
    } catch (e: Exception) {
        LoggerUtil.logException(activity.tag, e)
    }
}
