package com.zalrolix.screens.mydeals

import com.zalrolix.swbusiness.utils.MDBasePhotoEditHelper

/**
 * The photo edit helper of the My Deals designers and previews: a photo's crop, move, zoom and
 * rotation in its frame, with MDBasePhotoEditHelper's rules (scale lock, fit, free rotation).
 */
open class MDPhotoEditHelper : MDBasePhotoEditHelper() {

    /** A copy of the current meta that later edits of this helper leave as it is. */
    fun copyImageMeta(): ImageMeta = ImageMeta().also { it.copyFrom(getImageMeta()) }
}
