/*
 * Builds Glide request options for photo cells. Both kinds are sized by a PhotoSizeConfig and show
 * the default image until the load finishes.
 */
package com.zalrolix.gallerylib.adapter.photo

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.MediaStoreSignature
import com.zalrolix.fpie.R

internal object PhotoRequestOptions {
    fun createSignedOptions(
        mimeType: String?,
        modifiedTime: Long,
        orientation: Int,
        sizeConfig: PhotoSizeConfig
    ): RequestOptions {
        // The cache key includes mime type, modification time and orientation, and only the
        // resized result is kept on disk.
        return RequestOptions().signature(
            MediaStoreSignature(mimeType, modifiedTime, orientation)
        )
            .override(sizeConfig.width, sizeConfig.height)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(R.drawable.g_ic_default_image)
    }

    fun createThumbnailOptions(sizeConfig: PhotoSizeConfig): RequestOptions {
        // Fits the image inside the given size and caches both the fetched source and the resized
        // result on disk.
        return RequestOptions()
            .override(sizeConfig.width, sizeConfig.height)
            .centerInside()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.g_ic_default_image)
    }
}
