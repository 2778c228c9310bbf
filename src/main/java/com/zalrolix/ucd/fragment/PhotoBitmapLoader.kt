/*
 * Fetches the image at an upload response's URL as a Bitmap through Glide and wraps any load
 * failure in a Result.
 */
package com.zalrolix.ucd.fragment

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.ucd.model.PhotoUploadResponse

fun loadPhotoBitmap(response: PhotoUploadResponse): Result<Bitmap> {
    return runCatching {
        // submit().get() blocks the calling thread until the load finishes or fails.
        Glide.with(AppInfo.application)
            .asBitmap()
            .load(response.url)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .submit()
            .get()
    }
}
