package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.network.UCDApiStores
import com.pelvobex.lib.network.responses.product.B2BUucdNextQtyPriceResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UCDTemplateRepository.getNextQuantityPriceInfo(
    itemId: String,
    optionId: String,
    attributeOptSetId: String,
    optWithPrice: String,
    quantity: Int?,
    quantityOptIndex: Int,
    currency: String,
    buyingOptionName: String
): B2BUucdNextQtyPriceResponse? = withContext(Dispatchers.IO) {
    try {
        val zalrolixApi = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
        // The quantity may be null and is passed through unchanged, while quantityOptIndex is
        // always required. The positional order must match the service declaration.
        val response = zalrolixApi.getUucdNextQuantityPriceInfo(
            itemId,
            optionId,
            attributeOptSetId,
            optWithPrice,
            quantity,
            quantityOptIndex,
            currency,
            buyingOptionName
        )
        return@withContext response
    } catch (e: Exception) {
        // Exceptions are printed and reported as null instead of being rethrown.
        e.printStackTrace()
        return@withContext null
    }
}
