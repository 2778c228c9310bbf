package com.zalrolix.screens.mydeals

import com.zalrolix.common.MDCart
import com.zalrolix.swbusiness.utils.MDBasePhotoEditHelper

/**
 * The photo edit helper of the My Deals designers and previews: a photo's crop, move, zoom and
 * rotation in its frame, with MDBasePhotoEditHelper's rules (scale lock, fit, free rotation).
 */
open class MDPhotoEditHelper : MDBasePhotoEditHelper() {

    /** Takes the detected face rects of the item's photo for the placement; a null item clears them. */
    fun setRectFromCartItem(item: MDCart.MDCartItem?) {
        faceResult = item?.faceResult
    }

    /** A copy of the current meta that later edits of this helper leave as it is. */
    fun copyImageMeta(): ImageMeta = ImageMeta().also { it.copyFrom(getImageMeta()) }
}
