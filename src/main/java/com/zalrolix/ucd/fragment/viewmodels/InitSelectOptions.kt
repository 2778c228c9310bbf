/*
 * Stores fetched product options on the view model, clears prior selected edit values, then tells
 * the callback setup has finished.
 */
package com.zalrolix.ucd.fragment.viewmodels

import com.zalrolix.ucd.fragment.carousel.UucdOptionsCallback
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse

fun initSelectOptions(
    viewModel: UucdViewModel,
    optionAttrs: B2BUucdShopProductResponse,
    callback: UucdOptionsCallback
) {
    viewModel.shopProductSource.value = optionAttrs
    viewModel.editInfo.value?.selectedValues?.clear()
    callback.finish()
}
