package com.zalrolix.screens.mydeals

import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.zalrolix.common.MDCart
import com.zalrolix.swbusiness.utils.MDBasePhotoEditHelper

/**
 * The photo edit helper of the My Deals designers and previews: a photo's crop, move, zoom and
 * rotation in its frame, with MDBasePhotoEditHelper's rules (scale lock, fit, free rotation).
 */
open class MDPhotoEditHelper : MDBasePhotoEditHelper() {

    /**
     * Takes the detected faces of the item's photo, which the placement (refreshMeta, face crop)
     * keeps in the frame; a null item clears them.
     */
    fun setRectFromCartItem(item: MDCart.MDCartItem?) {
        faceResult = item?.faceResult
    }

    /**
     * Lays out the frame before the first placement: a helper given only its frame size (no canvas
     * or container yet) takes the frame as its canvas, so the photo rect is the whole frame, and as
     * its container, which its first placement covers.
     */
    fun prepare() {
        if (canvasSize.width <= 0f || canvasSize.height <= 0f) {
            canvasSize = SizeF(frameSize.width, frameSize.height)
        }
        if (containerSize.width <= 0f || containerSize.height <= 0f) {
            containerSize = SizeF(frameSize.width, frameSize.height)
        }
    }

    /** The placement centred on the detected main face, from a copy of the current meta. */
    fun calculateFaceInfo(): ImageMeta = applyFaceDetection(ImageMeta().also { it.copyFrom(currentMeta) }, 0f, 0f)

    /** A copy of the current meta that later edits of this helper leave as it is. */
    fun copyImageMeta(): ImageMeta = ImageMeta().also { it.copyFrom(getImageMeta()) }
}
