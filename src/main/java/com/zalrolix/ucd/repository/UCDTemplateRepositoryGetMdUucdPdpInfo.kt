/*
 * Loads shop product details for a design product on the IO dispatcher by handing off to
 * UCDApiRepositoryWrapper, with no error handling of its own.
 */
package com.zalrolix.ucd.repository

import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UCDTemplateRepository.fetchMDShopProduct(
    productTypeId: String,
    designProductId: String,
    assortedDesignType: String,
    isSaving: Boolean,
): B2BUucdShopProductResponse? = withContext(Dispatchers.IO) {
    // The wrapper takes isSaving before assortedDesignType, so those two arguments are passed in a
    // different order from this function's parameters.
    return@withContext UCDApiRepositoryWrapper.getMdUucdPdpInfo(
        productTypeId,
        designProductId,
        isSaving,
        assortedDesignType
    )
}
