/*
 * Asks the repository to unfavorite the design; on success it clears isLoading and posts an event
 * marking the design not favourite.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.swbusiness.event.ProductFavouriteStatusChangeEvent
import org.greenrobot.eventbus.EventBus

suspend fun UcdPdpViewModel.removeFavoriteProduct() {
    val removeFavoriteResponse = templateRepository.removeFavoriteProduct(designId)
    // A null or unsuccessful response changes nothing and posts no event.
    if (removeFavoriteResponse?.success == true) {
        isLoading.value = false
        EventBus.getDefault().post(
            ProductFavouriteStatusChangeEvent(designId, false)
        )
    }

}
