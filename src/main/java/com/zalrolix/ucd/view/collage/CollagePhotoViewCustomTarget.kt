/*
 * Glide target that receives the decoded Bitmap of a collage photo and reacts to a failed load.
 */
package com.zalrolix.ucd.view.collage

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class CollagePhotoViewCustomTarget : CustomTarget<Bitmap>() {
    override fun onResourceReady(
        loadedImage: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        throw NullPointerException()
    }

    /**
     * No bitmap reference is kept here, so there is nothing to release when Glide clears the load.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        throw NullPointerException()
    }
}
