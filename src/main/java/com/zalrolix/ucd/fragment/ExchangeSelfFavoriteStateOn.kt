/*
 * Favorites the view model's own designId, sending its template position, price and category; on a
 * successful response the info's favorite flag is set and the change is broadcast on the default
 * EventBus, while a failed or null response changes nothing.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.swbusiness.event.ProductFavouriteStatusChangeEvent
import com.zalrolix.ucd.model.Info
import org.greenrobot.eventbus.EventBus

internal suspend fun UcdPdpViewModel.exchangeSelfFavoriteStateOn(
    templatePosition: Int,
    templatePrice: Int,
    infoData: Info
) {
    val response = templateRepository.favoriteDesign(
        designId,
        templatePosition,
        templatePrice,
        0,
        shopCategoryId
    )
    if (response?.isSuccessful == true) {
        infoData.let {
            it.favorite = true
            EventBus.getDefault().post(ProductFavouriteStatusChangeEvent(designId, true))
        }
    }
}
