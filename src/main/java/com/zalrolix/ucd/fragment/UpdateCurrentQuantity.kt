package com.zalrolix.ucd.fragment

import androidx.compose.foundation.lazy.staggeredgrid.b_2
import com.zalrolix.ucd.repository.UCDTemplateRepository

suspend fun UcdPdpViewModel.updateCurrentQuantity(quantity: Int) {
    val callback = b_2(quantity, 14)
    // Sends the view model's current extraParam; quantity reaches only the callback.
    UCDTemplateRepository.updateDesignConfig(extraParam, callback)
}
