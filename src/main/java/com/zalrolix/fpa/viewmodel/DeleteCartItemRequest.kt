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
        data = repository.removeCartItem(cartItem.itemId, cartItem.quantity)
        if (data.result) {
            // The response is held in a val so the Main-thread callback sees this result even if
            // data is reassigned.
            val cartResponse = data
            withContext(Dispatchers.Main) {
                deleteCartItemSuccess(outerViewModel, cartResponse)
            }
        } else {
            // A false result is thrown so it takes the same handleError path as a failed request.
            throw FPAApiException(data.message)
        }
    } catch (th: Throwable) {
        withContext(Dispatchers.Main) { outerViewModel.handleError(th) }
    }
}
