/*
 * Sends all given cart items in one batch request and, when the response reports success, marks
 * each listed item id as in the cart locally. The response is returned as is, and a thrown error
 * yields null.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.database.UCDTemplateLocalDataSource
import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.model.CartItem
import com.zalrolix.ucd.model.CartItemListRequest
import com.zalrolix.ucd.network.UCDApiStores

class UCDTemplateRepositoryBatchAddItemToCart(
    private val cartItems: Map<String, CartItem>,
    private val itemIds: List<String>?,
) {
    suspend fun run(): AddToCartResponse? {
        return try {
            val result = ApiClient.getService(
                ApiClient.SourceType.UCD,
                UCDApiStores::class.java
            ).batchAddItemToCart(
                CartItemListRequest(cartItems)
            )
            // A null response or a success flag that is not true leaves the local cart state
            // unchanged.
            if (result?.success == true) {
                itemIds?.forEach {
                    UCDTemplateLocalDataSource.addTemplateToCart(it)
                }
            }
            result
        } catch (_: Throwable) {
            null
        }
    }
}
