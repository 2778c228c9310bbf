/*
 * Asks the UCD service for next-quantity price information for a cart item on the IO dispatcher,
 * sending the cart and item ids, size, color and quantity options, four option values, quantity,
 * ship method and currency. Any exception from the service lookup or the request prints its stack
 * trace and yields null.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.model.UcdNextQuantityResponse
import com.zalrolix.ucd.network.UCDApiStores
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UCDTemplateRepository.getNextQuantityPriceInfo(
    cartGuid: String,
    itemId: String,
    sizeOption: String,
    colorOption: String,
    quantityOption: String,
    optionName1Value: String,
    optionName2Value: String,
    optionName3Value: String,
    optionName4Value: String,
    quantity: Int,
    shipMethod: String,
    currencyCode: String
): UcdNextQuantityResponse? = withContext(Dispatchers.IO) {
    try {
        // The service instance is fetched on each call rather than kept by the repository.
        val zalrolixApi = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
        // All twelve parameters pass through unchanged and unchecked, so empty strings reach the
        // service exactly as given.
        val response = zalrolixApi.getNextQuantityPriceInfo(
            cartGuid,
            itemId,
            sizeOption,
            colorOption,
            quantityOption,
            optionName1Value,
            optionName2Value,
            optionName3Value,
            optionName4Value,
            quantity,
            shipMethod,
            currencyCode
        )
        return@withContext response
    } catch (e: Exception) {
        e.printStackTrace()
        return@withContext null
    }
}
