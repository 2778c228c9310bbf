/*
 * Loads the shop product, publishes it to the view model's sources and a shared utility field,
 * resets selected filters to the sold-out defaults, then posts ShopDataGotEvent. A null repository
 * result returns early with no state change.
 */
package com.zalrolix.ucd.fragment.viewmodels

import com.google.gson.Gson
import com.zalrolix.ucd.event.ShopDataGotEvent
import com.zalrolix.ucd.exp.defaultSelectedFilterSoldOut
import com.zalrolix.ucd.repository.fetchShopProduct
import com.zalrolix.ucd.utils.MDUcdUtil
import org.greenrobot.eventbus.EventBus

/**
 * UUCD fetch product data
 *
 *  @param forceReload when true, request a quantity of 1 instead of the initial quantity
 */
internal suspend fun UucdViewModel.loadShopProduct(forceReload: Boolean) {
    // Extra params become a JSON array of attr_id and attr_value objects; null or empty params
    // send null instead.
    val attrValueString = extraParams?.takeIf { it.isNotEmpty() }
        ?.map { mapOf("attr_id" to it.key, "attr_value" to it.value) }
        ?.let { Gson().toJson(it) }
    val shopProduct = templateRepository
        .fetchShopProduct(
            productId, favoriteProductId, productSku,
            if (forceReload) 1 else initialQuantity, shopId, cartSource, locale,
            attrValueString, sessionId
        ) ?: return

    shopProductSource.value = shopProduct
    MDUcdUtil.pdpInfo = shopProduct
    initSelectedCustomColor(shopProduct)
    isFavoriteSource.value = shopProduct.isFavorite ?: false
    selectedOptionSource.value = shopProductSource.value?.nextQuantityPriceInfo
    // Reset the selected filters to the default sold-out selection.
    selectedAttrSet.value?.clear()
    val soldOutFilters = shopProduct.defaultSelectedFilterSoldOut()
    // A null default list adds nothing, so the set stays empty after the clear.
    selectedAttrSet.value?.addAll(soldOutFilters ?: emptyList())
    initEditInfoLiveData(shopProduct)
    EventBus.getDefault().post(ShopDataGotEvent(""))
}
