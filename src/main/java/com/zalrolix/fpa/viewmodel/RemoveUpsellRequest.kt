/*
 * Removes one upsell from a cart item. The server cart is updated first with that upsell key
 * marked unselected, and only if its reply reports success is the matching upselling in the stored
 * template configuration also unselected. The reply is kept in the passed view model's
 * cartResponse and then handed to handleSuccess on the main dispatcher, while any thrown error
 * goes to handleError.
 */
package com.zalrolix.fpa.viewmodel

import com.zalrolix.fpa.api.FPAApiException
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.ucd.model.Upselling
import com.zalrolix.ucd.repository.UCDTemplateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Deselects the upsell on the cart item, then clears its selection in the stored template configuration.
internal suspend fun ShoppingCartViewModel.removeUpsellRequest(
    cartViewModel: ShoppingCartViewModel,
    item: ShoppingCartItem,
    upsellKey: String
) {
    try {
        val cartId = item.itemId
        // A single-entry list with selected set to false tells the server to deselect just this
        // key.
        val upsellings = listOf(Upselling(upsellKey, false))
        cartViewModel.cartResponse = cartViewModel.repository.updateCartUpsells(cartId, upsellings)
        // A false result becomes an exception, so the local template is left unchanged and
        // handleError receives the server message.
        if (!cartViewModel.cartResponse.result) {
            throw FPAApiException(cartViewModel.cartResponse.message)
        }
        UCDTemplateRepository.updateConfigurations(cartId) { configs ->
            configs.customerConfig?.upsellings?.firstOrNull { it.upsellKey == upsellKey }?.selected =
                false
            // The same configs object is returned after mutation; with no customerConfig or no
            // matching key it comes back unchanged.
            configs
        }
        val response = cartViewModel.cartResponse
        withContext(Dispatchers.Main) { this@removeUpsellRequest.handleSuccess(response) }
    } catch (throwable: Throwable) {
        withContext(Dispatchers.Main) { this@removeUpsellRequest.handleError(throwable) }
    }
}
