/*
 * Fetches reviews for a document and image from the UCD service on the IO dispatcher, printing any
 * exception and returning null instead.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.model.ProductReviewsResponse
import com.zalrolix.ucd.network.UCDApiStores
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UCDTemplateRepository.shopUucdProductReviews(
    docId: String?,
    imageId: String?,
): ProductReviewsResponse? = withContext(Dispatchers.IO) {
    try {
        // The service is looked up on every call, not kept here.
        ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
            .shopUucdProductReviews(docId, imageId)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
