/*
 * Moves a cart item to save-for-later through the FPA service from ApiClient and keeps the reply
 * in the view model's cartResponse. Only after that reply reports success is the item's template
 * removed from local storage. The outcome is then reported on the main dispatcher through
 * handleSuccess or handleError.
 */
package com.zalrolix.fpa.viewmodel

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fpa.api.FPAApiException
import com.zalrolix.fpa.api.FPAApiStores
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.ucd.database.UCDTemplateLocalDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Moves the cart item to "save for later" and drops its template from the local cart data.
internal suspend fun ShoppingCartViewModel.saveForLaterRequest(
    cartViewModel: ShoppingCartViewModel,
    item: ShoppingCartItem
) {
    try {
        val itemId = item.itemId
        val api = ApiClient.getService(ApiClient.SourceType.FPA, FPAApiStores::class.java)
        cartViewModel.cartResponse = api.cartSaveForLater(itemId = itemId)
        // Throwing here skips the local removal, so a failed server call leaves the stored
        // template in place.
        if (!cartViewModel.cartResponse.result) {
            throw FPAApiException(cartViewModel.cartResponse.message)
        }
        UCDTemplateLocalDataSource.removeTemplateFromCart(itemId)
        val response = cartViewModel.cartResponse
        withContext(Dispatchers.Main) { this@saveForLaterRequest.handleSuccess(response) }
    } catch (throwable: Throwable) {
        // Errors from both the network call and the local removal end up here.
        withContext(Dispatchers.Main) { this@saveForLaterRequest.handleError(throwable) }
    }
}
