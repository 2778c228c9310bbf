/*
 * Passes activity.giftBagItems and the event's cart JSON, or designArray when it is null or empty,
 * to saveMultipleData, and logs and stops if this throws. After clearing the items it continues
 * only when the configurations' PDP info enables add-another. In that case this info becomes
 * activity.pdpResponse, the add-more page opens and the designer's progress is hidden.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.ucd.event.MdUcdItemAddedToCartEvent
import com.zalrolix.ucd.utils.MDUcdUtil
import kotlinx.coroutines.CoroutineScope

/**
 * Handle PDP-added item to cart flow.
 */
internal suspend fun CoroutineScope.runPdpAddedToCart(
    activity: MDUUCDActivity,
    event: MdUcdItemAddedToCartEvent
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
        // When add-another is off, nothing is shown and the progress indicator is left as it is.
        if (activity.ucdConfigurations?.pdpInfo?.showAddAnotherPo == true) {
            activity.pdpResponse = activity.ucdConfigurations?.pdpInfo
            if (MDUcdUtil.isSaving) {
                MDUcdUtil.isPending = true
            }
            val addMoreUrl = activity.getAddMoreUrl(activity.pdpResponse?.addAnotherInfo)
            activity.showAddMoreFragment(addMoreUrl.orEmpty(), activity.pdpResponse?.addAnotherInfo)
            activity.designerFragment?.hideProgress()
        }
    } catch (e: Exception) {
        LoggerUtil.logException(activity.tag, e)
    }
}
