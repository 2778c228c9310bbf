package com.zalrolix.fpa.viewmodel

import com.zalrolix.ucd.repository.UCDTemplateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ShoppingCartViewModel.fetchInitialDataRequest(
    outerViewModel: ShoppingCartViewModel
) {
    // Any failure, including from getPriceRequest, goes to handleError instead of propagating to
    // the caller.
    try {
        val amountResp = getPriceRequest()
        val template = UCDTemplateRepository.fullData.value
        // This is null when no template is loaded or it has no configuration, which leaves
        // isRefreshing false.
        val oUcdDealItemId = if (template != null) template.ucdConfigurations?.itemId else null
        val itemIds = ArrayList<String>()
        for (item in amountResp.items) {
            itemIds.add(item.itemId)
        }
        // Set when the loaded UCD template belongs to an item that is no longer in the cart.
        if (oUcdDealItemId != null && !itemIds.contains(oUcdDealItemId)) {
            isRefreshing = true
        } else {
            isRefreshing = false
        }
        withContext<Unit>(Dispatchers.Main) {
            outerViewModel.handleSuccess(amountResp)
        }
    } catch (th: Throwable) {
        withContext<Unit>(Dispatchers.Main) {
            outerViewModel.handleError(th)
        }
    }
}
