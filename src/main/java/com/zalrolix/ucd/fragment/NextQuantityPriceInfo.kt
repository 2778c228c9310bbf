package com.zalrolix.ucd.fragment

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.network.UCDApiStores
import kotlinx.coroutines.delay

/**
 * The price of the next quantity for the options chosen, asked of the server (a failure gives
 * null). Throws if configLiveData has no value when the quantity or any selected id is read.
 */
suspend fun UcdPdpViewModel.loadNextQuantityPriceInfo() {
    val dataLiveValue = configLiveData
    delay(50)
    // 是否锁定数量，并且不可更改
    val currentQuantity =  if (quantityLocked || quantityDisabled) 1 else {
        val quantity = dataLiveValue.value!!.quantity

        quantity
    }

    val color = dataLiveValue.value!!.selectedColorId
    var foil: String? = dataLiveValue.value!!.selectedFoilColorId
    // Empty foil and raster ids are sent as null, not as empty strings.
    foil = if (foil == "") null else foil
    var selectedRasterId: String? = dataLiveValue.value?.selectedRasterId
    selectedRasterId = if (selectedRasterId?.isEmpty() == true) null else selectedRasterId
    nextQuantityLiveData.value = runCatching { ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).getNextQuantityPriceInfo(
        requireDesignId(),
        productType,
        slug,
        dataLiveValue.value!!.selectedOptionId,
        dataLiveValue.value!!.selectedVariantId,
        dataLiveValue.value!!.selectedDieCutId,
        color,
        foil,
        selectedRasterId,
        currentQuantity,
        dataLiveValue.value!!.selectedExtraParam,
        upsellToCartItemId,
    ) }.getOrNull()
}
