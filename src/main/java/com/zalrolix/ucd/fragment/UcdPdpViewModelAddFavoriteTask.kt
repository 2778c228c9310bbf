/*
 * Adds the view model's design to favourites through the repository. Only when the result reports
 * success does it set the loading flag and post a favourite-status event on the default EventBus;
 * a null result skips both.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.swbusiness.event.ProductFavouriteStatusChangeEvent
import org.greenrobot.eventbus.EventBus
import com.zalrolix.ucd.repository.addFavoriteProduct

class UcdPdpViewModelAddFavoriteTask(
    private val viewModel: UcdPdpViewModel,
) {
    suspend fun run() {
        val designId = viewModel.designId
        val result = viewModel.templateRepository.addFavoriteProduct(designId)
        if (result?.success == true) {
            viewModel.isLoading.value = true
            EventBus.getDefault()
                .post(ProductFavouriteStatusChangeEvent(viewModel.designId, true)
                )
        }
    }
}
