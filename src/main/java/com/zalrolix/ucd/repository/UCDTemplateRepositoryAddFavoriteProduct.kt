package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.model.FavoriteProductResponse
import com.zalrolix.ucd.network.UCDApiStores
import kotlin.coroutines.cancellation.CancellationException

/**
 * 底层网络实际调用
 */
suspend fun UCDTemplateRepository.addFavoriteProduct(productId: String): FavoriteProductResponse? {
    // Any exception other than cancellation is printed and turned into null, so callers see
    // failure only as null.
    return try {
        val apiStore = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
        apiStore.addProductToFavorites(productId)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
