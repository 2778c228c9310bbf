package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.repository.UCDTemplateRepository

/** The item's customer configuration (the view model's extraParam names the item) takes the quantity. */
suspend fun UcdPdpViewModel.updateConfigQuantity(quantity: Int) {
    UCDTemplateRepository.updateCustomConfig(extraParam ?: return) { it.options?.quantity = quantity }
}
