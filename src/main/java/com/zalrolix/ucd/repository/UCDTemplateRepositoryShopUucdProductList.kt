/*
 * Loads a product list through UCDApiRepositoryWrapper on the IO dispatcher and keeps it only when
 * it reports success.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.model.categorys.UUCDListResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UCDTemplateRepository.shopUucdProductList(
    slug: String?,
    productTypeId: String?,
    designId: String? = null,
    needOverlay: Boolean,
): UUCDListResponse? = withContext(Dispatchers.IO) {
    val response: UUCDListResponse? = UCDApiRepositoryWrapper.shopUucdProductList(slug, productTypeId, designId, needOverlay)
    // A false or null success flag yields null, just like no response.
    response?.takeIf { it.success == true }
}
