/*
 * Asks the UCD service whether the requested quantity of a product option is in stock; any
 * exception is printed and turned into a null result.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.model.InventoryResponse
import com.zalrolix.ucd.network.UCDApiStores

internal suspend fun UCDTemplateRepository.fetchInventory(
    productId: String,
    designId: String?,
    optionId: String,
    skuId: String?,
    quantity: Int
): InventoryResponse? = try {
    val ucdApiStores = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
    val response = ucdApiStores.checkInventory(productId, designId, optionId, skuId, quantity)
    response
} catch (e: Exception) {
    e.printStackTrace()
    null
}
