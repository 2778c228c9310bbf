/*
 * Fetches the price for a design and quantity, and treats a response with no price data as a
 * failure carrying the response message. The price loading flag is cleared either way; on success
 * the config is copied with the new subtotal and description.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.fpa.model.DesignPriceData
import com.zalrolix.fpa.repository.FPAUcdRepository

class UcdPdpViewModelAskPriceTask(
    private val designId: String,
    private val quantity: Int,
    private val viewModel: UcdPdpViewModel,
) {
    suspend fun run() {
        val result = runCatching {
            val response = FPAUcdRepository.apiStores().getDesignPrice(
                designId, quantity, viewModel.createFrom
            )
            val data = response.data as DesignPriceData?
            if (data != null) {
                data
            } else {
                throw Exception(response.message)
            }
        }

        if (result.isFailure) {
            viewModel.setPriceLoading(false)
        }

        result.onSuccess { data ->
            viewModel.setPriceLoading(false)
            // A missing price becomes 0.0; if the config holds null, copy is skipped and null is
            // written back.
            viewModel.configLiveData.value = viewModel.configLiveData.value?.copy(
                subtotal = data.price ?: 0.0, subtotalDesc = data.priceDesc
            )
        }
    }
}
