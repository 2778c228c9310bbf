/*
 * Changes which upsell options of a cart item are selected, sends the whole updated list to the
 * server through the upsell view model's repository, and on acceptance stores that list in the
 * item's UCD configuration. Errors, including an empty upsell list or a rejected response, reach
 * the first view model's handleError on the main thread.
 */
package com.zalrolix.fpa.viewmodel

import com.zalrolix.fpa.api.FPAApiException
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.model.ShoppingCartUpselling
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.Upselling
import com.zalrolix.ucd.repository.UCDTemplateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateItemUpsellRequest(
    viewModel: ShoppingCartViewModel,
    item: ShoppingCartItem,
    upselling: ShoppingCartUpselling,
    upsellViewModel: ShoppingCartViewModel,
) {

    with(viewModel) {
        try {
            val upsellings = item.shoppingCartUpsellings?.map {
                upsellViewModel.convertToUpselling(it)
            }

            // A null or empty list ends the request here, before anything is sent.
            if (upsellings.isNullOrEmpty()) throw FPAApiException("Upselling is empty")

            when (upselling.type) {
                "switch_style" -> {
                    val target = upsellings.find { it.upsellKey == upselling.upsellName }
                    // Sets the match to the opposite of the clicked upselling's selected flag, so
                    // true becomes false; with no matching key nothing changes.
                    target?.selected = !upselling.selected
                }
                "radio_group_style" -> {
                    val target = upsellings.find { it.upsellKey == upselling.upsellName }
                    target?.selected = true

                    // For keys A, B and C with B clicked, B ends true and A and C end false; other
                    // types send the list unchanged.
                    val others = upsellings.filter { it.upsellKey != upselling.upsellName }
                    others.forEach { it.selected = false }
                }
                else -> {}
            }

            with(upsellViewModel) {
                cartResponse = repository.updateCartUpsells(
                    cartId = item.itemId,
                    upsellings = upsellings)

                if (cartResponse.result) {
                    val cartId = item.itemId
                    UCDTemplateRepository.updateConfigurations(
                        cartId = cartId,
                        updater = upsellings.selectedUpsellingsUpdater())
                    // cartResponse here is the one just stored on upsellViewModel, while
                    // handleSuccess is called on viewModel.
                    withContext(Dispatchers.Main) { viewModel.handleSuccess(cartResponse) }
                } else {
                    throw FPAApiException(cartResponse.message)
                }
            }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) { handleError(e) }
        }
    }
}

/** Puts these upsellings, as the server accepted them, into the item's configurations. */
private fun List<Upselling>.selectedUpsellingsUpdater(): (UCDConfigurations) -> UCDConfigurations = { config ->
    config.copy(customerConfig = config.customerConfig?.copy(upsellings = this))
}
