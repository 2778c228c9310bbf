package com.zalrolix.helper

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * [GlideRequestListener] to handle only the success and only handle on the resource ready, This can be used
 * in one line with a lambda.
 * ```kotlin
 *  val myListener = GlideRequestListener(onSuccess = { res: Drawable ->
 *        // handle the onResourceReady event here
 *  })
 * ```
 */
class GlideRequestListener(private val onSuccess: (Drawable) -> Unit) : RequestListener<Drawable> {
    /**
     * Failures are ignored, so onSuccess never runs and the caller gets no signal.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        //no - op
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // A null resource throws, as resource is declared non-null.
        onSuccess(resource)
        // Returning false lets Glide still set the resource on the target.
        return false
    }
}
