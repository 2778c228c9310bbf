/*
 * Bridges Glide's bitmap load callbacks to the photo view. A start turns the loading animation on.
 * On success the animation stops and the loaded bitmap is passed on with the photo object, source
 * URL and sub-template. On failure those same three values go to the view's failure handler.
 */
package com.zalrolix.ucd.view

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDSubTemplate

/**
 * Custom CustomTarget for photo loading
 */
class UCDPhotoViewCustomTarget(
    private val photoView: UCDPhotoView,
    private val photoObject: PhotoObject,
    private val sourceUrl: String,
    private val subTemplate: UCDSubTemplate?
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(loadedImage: Bitmap, transition: Transition<in Bitmap>?) {
        photoView.stopLoadingAnimation()
        photoView.onPhotoResourceRead(loadedImage, photoObject, sourceUrl, subTemplate)
    }

    /**
     * A cleared load leaves the view as it is.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onLoadStarted(placeholder: Drawable?) {
        photoView.startLoadingAnimation()
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        photoView.handleLoadFailure(photoObject, sourceUrl, subTemplate)

    }
}
