package com.zalrolix.ucd.view

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Glide [CustomTarget] that delivers a full-text composite bitmap to a
 * [UCDFullTextView], but only if the view's tag still equals [expectedTag].
 */
class FullTextBitmapTarget(
    private val view: UCDFullTextView,
    private val expectedTag: String
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Equality, not identity: a later load for another path changes the tag and this bitmap is
        // dropped, while a repeat for the same path still applies.
        if (view.tag == expectedTag) {
            view.setImageBitmap(resource)
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // Leave whatever the view currently shows.
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
