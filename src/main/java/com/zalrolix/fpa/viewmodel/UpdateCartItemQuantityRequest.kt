/*
 * Sends a new quantity for one cart item to the FPA service and, only when the server accepts it,
 * copies that quantity into the item's stored UCD configuration before reporting success on the
 * main thread. A rejected response and any thrown error both end in handleError.
 */
package com.zalrolix.fpa.viewmodel

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fpa.api.FPAApiException
import com.zalrolix.fpa.api.FPAApiStores
import com.zalrolix.fpa.model.OptionValue
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.ucd.repository.UCDTemplateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ShoppingCartViewModel.updateCartItemQuantityRequest(
    ownerViewModel: ShoppingCartViewModel,
    item: ShoppingCartItem,
    quantity: Int
) {
    // Inside this block quantityKey and cartResponse resolve to ownerViewModel, not to the
    // extension receiver.
    with(ownerViewModel) {
        try {
            val cartId = item.itemId
            val optionValues = OptionValue(
                quantityKey, quantity.toString())

            val response = ApiClient.getService(
                ApiClient.SourceType.FPA,
                FPAApiStores::class.java)
                .updateCartItem(itemId = cartId, optionValue = optionValues.toString())
            // Assigned before result is checked, so cartResponse also holds a rejected response.
            cartResponse = response

            if (response.result) {
                // If customerConfig or options is null, the safe calls change nothing and the
                // configuration is returned as it was; for quantity 3, options.quantity becomes 3.
                UCDTemplateRepository.updateConfigurations(cartId) { configuration ->
                    configuration.customerConfig?.options?.quantity = quantity
                    configuration
                }
                // Success and error callbacks go to the receiver, not to ownerViewModel
                withContext(Dispatchers.Main) { this@updateCartItemQuantityRequest.handleSuccess(cartResponse) }
            } else {
                throw FPAApiException(response.message)
            }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) { this@updateCartItemQuantityRequest.handleError(e) }
        }
    }
}
