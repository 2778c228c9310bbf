/*
 * Uploads the items in giftBagIndex order and stores each returned template, configurations,
 * request and response back on its item. A failure shows the preparing-failed dialog, marks the
 * full data customized, empties the list and stops.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.zalrolix.ucd.fragment.carousel.GiftBagItem
import com.zalrolix.ucd.model.UCDFullData

/**
 * 保存数据（多件产品）
 */
suspend fun MDUUCDActivity.saveMultipleData(
    fullData: UCDFullData,
    viewedBottomItems: MutableList<GiftBagItem>
) {
    var result: Result<UCDFullData?>
    // sortedBy iterates a sorted copy, so clearing the list does not disturb the loop.
    for (it in viewedBottomItems.sortedBy { it.giftBagIndex }) {
        result = UCDQuickStudioActivity.uploadFullData(
            it.template,
            it.configuration,
            it.preparedUcdRequest,
            fullData.redirectUrl,
            it.addToCartResponse
        )
        if (result.isSuccess) {
            result.getOrNull()?.apply {
                it.template = ucdTemplate
                it.configuration = ucdConfigurations
                it.preparedUcdRequest = preparedUcdRequest
                it.addToCartResponse = addToCartResponse
            } ?: {
                fullData.customStatus = CUSTOM_STATUS_CUSTOMIZED
            }.invoke()
        } else {
            showPreparingFailedDialog()
            fullData.customStatus = CUSTOM_STATUS_CUSTOMIZED
            viewedBottomItems.clear()
            break
        }

    }
}
