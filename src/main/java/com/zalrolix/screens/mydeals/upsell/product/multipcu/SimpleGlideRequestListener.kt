/*
 * Glide listener that forwards a finished load to lambdas. Success calls onLoadSuccess and failure
 * calls onLoadFailed, then either one calls onResult, so onResult runs once per outcome. Every
 * lambda defaults to doing nothing.
 */
package com.zalrolix.screens.mydeals.upsell.product.multipcu

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

open class SimpleGlideRequestListener(
    val onLoadFailed: () -> Unit = {},
    val onLoadSuccess: (Drawable?) -> Unit = {},
    val onResult: () -> Unit = {}
) : RequestListener<Drawable> {

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        onLoadSuccess.invoke(resource)
        onResult.invoke()
        // Returning false lets Glide pass the drawable to the target as usual.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        onLoadFailed.invoke()
        onResult.invoke()
        // Returning false lets Glide apply its normal error handling to the target.
        return false
    }
}
