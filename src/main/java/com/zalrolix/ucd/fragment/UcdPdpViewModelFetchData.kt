/*
 * Fetches the shop product that matches the view model's design and the selection ids passed in,
 * then hands it on. The product caption is posted as an EventBus event, the view model preselects
 * its configuration from the product, and its live data then receive the product and the section
 * key.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.event.ShopDataGotEvent
import org.greenrobot.eventbus.EventBus

internal class UcdPdpViewModelFetchData(
    private val viewModel: UcdPdpViewModel,
    private val productTypeId: Int?,
    private val sourceId: String?,
    private val designType: String?,
    private val variantId: String?,
    private val colorId: String?,
    private val sizeId: String?,
    private val styleId: String?,
    private val materialId: String?,
    private val finishId: String?,
    private val templateKey: String?,
    private val sectionKey: String?,
    private val itemId: String?,
) {
    suspend operator fun invoke() {
        val cm = viewModel
        val ret = cm.templateRepository.getShopProduct(
            cm.designId, productTypeId, cm.slug, cm.productType,
            sourceId, variantId, colorId, sizeId, styleId,
            materialId, finishId, templateKey, sectionKey, itemId
        )
        val shopProduct = ret
        // Falls back to an empty caption, so the event is posted even when no product or no
        // caption comes back.
        val shopData: String = shopProduct?.info?.caption ?: ""
        EventBus.getDefault().post(ShopDataGotEvent(shopData))
        // Preselection runs before the product is published to shopProductLiveData.
        cm.preselectConfigByShopData(shopProduct)
        cm.shopProductLiveData.value = ret
        // If configLiveData holds no value, the safe call leaves it null and the section key is
        // not stored.
        cm.configLiveData.value = cm.configLiveData.value?.copy(customPhotoInfo = sectionKey)
        cm.isLoading.value = (shopProduct?.info?.isFavorite == true)
    }
}
