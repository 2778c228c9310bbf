/*
 * Fetches a MyDeals product and, if non-null, publishes it with its next-quantity price info and
 * resets selected filters to the sold-out defaults. Exceptions are logged, not rethrown; onFinally
 * runs on every path, the early null return included.
 */
package com.zalrolix.ucd.fragment.viewmodels

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.ucd.exp.defaultSelectedFilterSoldOut
import com.zalrolix.ucd.repository.fetchMDShopProduct
import com.zalrolix.ucd.utils.MDUcdUtil

/**
 * fetch data from MyDeals
 *
 * @param tplId String
 * @param pcuslot String
 */
internal suspend fun UucdViewModel.fetchMDData(
    pcuslot: String,
    tplId: String?,
    onFinally: () -> Unit
) {
    try {
        // The mode is same_design only when the upsell manager's current product has pcuSlotB
        // equal to pcuslot; a null manager or product gives different_design.
        val shopProduct = templateRepository.fetchMDShopProduct(
            tplId.orEmpty(), pcuslot,
            if (MDUpsellManager.getInstance()
                    ?.currentProduct?.let { (it.pcuSlotB == pcuslot) } == true
            )
                "same_design" else "different_design",
            MDUcdUtil.isSaving
        ) ?: return

        shopProductSource.value = shopProduct
        selectedOptionSource.value = shopProduct.nextQuantityPriceInfo
        // Reset the selected filters to the default sold-out selection.
        selectedAttrSet.value?.clear()
        val soldOutFilters = shopProduct.defaultSelectedFilterSoldOut()
        selectedAttrSet.value?.addAll(soldOutFilters ?: emptyList())
        initEditInfoLiveData(shopProduct)
    } catch (e: Exception) {
        LoggerUtil.logException("UucdViewModel", e)
    } finally {
        onFinally.invoke()
    }
}
