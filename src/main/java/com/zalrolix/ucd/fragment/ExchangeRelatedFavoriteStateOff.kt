/*
 * Unfavorites a recommended design, and only when the response is successful clears its favorite
 * flag and broadcasts the change on the default EventBus.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.swbusiness.event.ProductFavouriteStatusChangeEvent
import com.zalrolix.ucd.model.RecommendData
import org.greenrobot.eventbus.EventBus

suspend fun UcdPdpViewModel.exchangeRelatedFavoriteStateOff(
    recommendData: RecommendData
) {
    val response = templateRepository.unfavoriteDesign(
        recommendData.designId,
        -1,
        ""
    )
    if (response?.isSuccessful == true) {
        recommendData.let {
            it.favorite = false
            // A null design id is broadcast as an empty string.
            EventBus.getDefault().post(ProductFavouriteStatusChangeEvent(it.designId ?: "", false))
        }
    }
}
