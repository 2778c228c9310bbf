/*
 * Unfavorites the view model's own designId at the given template position and category; after a
 * successful response the info's favorite flag is cleared and the change is broadcast on the
 * default EventBus, otherwise nothing changes.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.swbusiness.event.ProductFavouriteStatusChangeEvent
import com.zalrolix.ucd.model.Info
import org.greenrobot.eventbus.EventBus

suspend fun UcdPdpViewModel.exchangeSelfFavoriteStateOff(
    templatePosition: Int,
    infoData: Info
) {
    val response = templateRepository.unfavoriteDesign(
        designId,
        templatePosition,
        shopCategoryId
    )
    if (response?.isSuccessful == true) {
        infoData.let {
            it.favorite = false
            EventBus.getDefault().post(ProductFavouriteStatusChangeEvent(designId, false))
        }
    }
}
