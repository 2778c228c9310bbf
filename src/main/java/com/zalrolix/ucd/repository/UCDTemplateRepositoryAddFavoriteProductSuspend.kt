package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.model.FavoriteProductResponse
import com.zalrolix.ucd.network.UCDApiStores
import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

/**
 * 支持 3 个 Optional IDs + Editor Option Value，出现异常时返回 null
 */
suspend fun UCDTemplateRepository.addFavoriteProductSuspend(
    productId: String,
    firstOptionId: Int?,
    secondOptionId: Int?,
    thirdOptionId: Int?,
    editorOptionValue: String
): Response<FavoriteProductResponse>? {
    // The raw Response is returned, so HTTP error statuses still come back non-null. Only a thrown
    // exception other than cancellation gives null, and it is not printed.
    return try {
        val apiStore = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
        apiStore.addProductToFavorites(
            productId,
            firstOptionId,
            secondOptionId,
            thirdOptionId,
            editorOptionValue
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }
}
