/*
 * Marks a product as favourite through the repository; only a response whose success is true sets
 * the favourite flag and posts an EventBus change event.
 */
package com.zalrolix.ucd.fragment.viewmodels

import com.zalrolix.swbusiness.event.ProductFavouriteStatusChangeEvent
import org.greenrobot.eventbus.EventBus
import com.zalrolix.ucd.repository.addFavoriteProduct

/**
 * add a favorite product
 *
 */
internal suspend fun UucdViewModel.addFavoriteProduct(productId: String) {
    val response = templateRepository.addFavoriteProduct(productId)

    if (response?.success == true) {
        isFavoriteSource.value = true
        EventBus.getDefault().post(ProductFavouriteStatusChangeEvent(productId, true))
    }
}
