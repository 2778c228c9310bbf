/*
 * Fetches one shop product's details on the IO dispatcher by forwarding the ids, quantity and
 * search inputs unchanged to UCDApiRepositoryWrapper.shopUucdProduct.
 */
package com.zalrolix.ucd.repository

import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UCDTemplateRepository.fetchShopProduct(
    productId: String?,
    designId: String?,
    optionId: String?,
    quantity: Int?,
    searchTerm: String?,
    preselectItemId: String?,
    categorySource: String?,
    preselectAttrs: String?,
    mainItemId: String?,
): B2BUucdShopProductResponse? = withContext(Dispatchers.IO) {
    // No exception is caught here, so anything the wrapper throws reaches the caller.
    UCDApiRepositoryWrapper.shopUucdProduct(
        productId,
        designId,
        optionId,
        quantity,
        searchTerm,
        preselectItemId,
        categorySource,
        preselectAttrs,
        mainItemId,
    )
}
