/*
 * Overloads getNextQuantityPriceInfo with product, design, option, SKU and per ids and asks the
 * UCD service for a B2B next-quantity price on the IO dispatcher; the two extensions can share the
 * name because their parameter lists differ. categorySource and attrValueString default to null,
 * and any exception prints its stack trace and yields null.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.network.UCDApiStores
import com.pelvobex.lib.network.responses.product.B2BUucdNextQtyPriceResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UCDTemplateRepository.getNextQuantityPriceInfo(
    productId: String,
    designId: String?,
    optionId: String?,
    skuId: String?,
    perId: Int?,
    quantity: Int,
    categorySource: String? = null,
    attrValueString: String? = null
): B2BUucdNextQtyPriceResponse? = withContext(Dispatchers.IO) {
    try {
        // A null optionId is sent as an empty string, while a null designId, skuId or perId is
        // passed through as null.
        val zalrolixApi = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
        // The positional order must match the service declaration.
        val response = zalrolixApi.getUucdNextQuantityPriceInfo(
            productId,
            designId,
            optionId.orEmpty(),
            skuId,
            perId,
            quantity,
            categorySource,
            attrValueString
        )
        return@withContext response
    } catch (e: Exception) {
        e.printStackTrace()
        return@withContext null
    }
}
