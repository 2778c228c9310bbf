/*
 * Asks the repository to unfavorite a product; only a reply with success true clears the favorite
 * flag and posts a status-change event, so null or failed replies change nothing.
 */
package com.zalrolix.ucd.fragment.viewmodels

import com.zalrolix.swbusiness.event.ProductFavouriteStatusChangeEvent
import org.greenrobot.eventbus.EventBus

suspend fun removeFavoriteProduct(
    viewModel: UucdViewModel, productId: String
) {
    viewModel.templateRepository.removeFavoriteProduct(
        productId
    )?.let {
        if (it.success == true) {
            viewModel.isFavoriteSource.value = false
            EventBus.getDefault()
                .post(
                    ProductFavouriteStatusChangeEvent(
                        productId,
                        false
                    )
                )
        }
    }
}
