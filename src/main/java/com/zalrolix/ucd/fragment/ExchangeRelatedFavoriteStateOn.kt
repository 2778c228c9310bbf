/*
 * Favorites a recommended design; only on a successful response is the item's favorite flag set
 * and the change broadcast on the default EventBus so that other listeners can update.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.swbusiness.event.ProductFavouriteStatusChangeEvent
import com.zalrolix.ucd.model.RecommendData
import org.greenrobot.eventbus.EventBus

internal suspend fun UcdPdpViewModel.exchangeRelatedFavoriteStateOn(
    recommendData: RecommendData
) {
    val response = templateRepository.favoriteDesign(
        recommendData.designId,
        -1,
        -1,
        0,
        ""
    )
    if (response?.isSuccessful == true) {
        recommendData.let {
            it.favorite = true
            EventBus.getDefault().post(ProductFavouriteStatusChangeEvent(it.designId ?: "", true))
        }
    }
}
