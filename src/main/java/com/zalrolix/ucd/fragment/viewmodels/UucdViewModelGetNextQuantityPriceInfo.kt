/*
 * Requests next-quantity price info for a product and inventory, passing the view model's locale
 * and the design's attribute string, and sets selectedOptionSource from the result.
 */
package com.zalrolix.ucd.fragment.viewmodels

import com.pelvobex.lib.network.responses.product.ProductDesign
import com.zalrolix.ucd.repository.getNextQuantityPriceInfo

/**
 * get the next quantity price information
 *
 */
internal suspend fun UucdViewModel.getNextQuantityPriceInfo(
    productId: String,
    categoryId: String?,
    chargedCrevId: String?,
    mediaId: String?,
    inventoryId: Int?,
    inventoryTypeId: Int,
    design: ProductDesign
) {
    // A null response returns early, keeping the current selected option.
    val quantityPriceRet = templateRepository.getNextQuantityPriceInfo(
        productId, categoryId, chargedCrevId, mediaId, inventoryId, inventoryTypeId,
        locale, design.attrValueString
    ) ?: return
    selectedOptionSource.value = quantityPriceRet.nextQuantityPriceInfo
}
