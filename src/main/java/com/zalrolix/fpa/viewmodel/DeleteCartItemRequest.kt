package com.zalrolix.fpa.viewmodel

import com.zalrolix.fpa.api.FPAApiException
import com.zalrolix.fpa.model.ShoppingCartItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ShoppingCartViewModel.deleteCartItemRequest(
    outerViewModel: ShoppingCartViewModel,
    cartItem: ShoppingCartItem
) {
    try {
        cartResponse = repository.removeCartItem(cartItem.itemId, cartItem.quantity)
        if (cartResponse.result) {
            // The response is held in a val so the Main-thread callback sees this result even if
            // cartResponse is reassigned.
            val response = cartResponse
            withContext(Dispatchers.Main) {
                deleteCartItemSuccess(outerViewModel, response)
            }
        } else {
            // A false result is thrown so it takes the same handleError path as a failed request.
            throw FPAApiException(cartResponse.message)
        }
    } catch (th: Throwable) {
        withContext(Dispatchers.Main) { outerViewModel.handleError(th) }
    }
}
