/*
 * Passes each bitmap Glide loads into this target straight to onBitmapReady; clearing the load
 * does nothing.
 */
package com.zalrolix.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

open class BitmapResourceAdapter(val onBitmapReady: (bitmap: Bitmap) -> Unit) : CustomTarget<Bitmap>() {
    final override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        onBitmapReady(resource)
    }

    /**
     * Final and empty, so subclasses cannot add cleanup here.
     */
    final override fun onLoadCleared(placeholder: Drawable?) {

    }
}
