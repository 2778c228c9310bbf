package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.model.FavoriteProductResponse
import com.zalrolix.ucd.network.UCDApiStores
import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun removeFavoriteProductSuspend(
    productId: String,
    categoryId: Int?,
    userToken: String
): Response<FavoriteProductResponse>? {
    return try {
        val ucdApiService = ApiClient.getService(
            ApiClient.SourceType.UCD,
            UCDApiStores::class.java
        )
        ucdApiService.removeProductFromFavorites(
            productId,
            categoryId,
            userToken
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any other exception, including one while building the service, yields null, so a failed call
        // and a missing response look alike.
        null
    }
}
