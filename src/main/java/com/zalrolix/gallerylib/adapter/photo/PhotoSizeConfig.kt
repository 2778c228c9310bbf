/*
 * Supplies the decode width and height for thumbnails. forContext uses the given context when it
 * is an Activity and otherwise uses GalleryLib.currentActivity. When neither is available, it
 * falls back to Glide's original-size value for both sides.
 */
package com.zalrolix.gallerylib.adapter.photo

import android.app.Activity
import android.content.Context

import com.bumptech.glide.request.target.Target
import com.zalrolix.gallerylib.GalleryLib

abstract class PhotoSizeConfig {

    abstract val height: Int
    abstract val width: Int

    companion object {
        fun forContext(context: Context): PhotoSizeConfig {
            return if (context is Activity) {
                PhotoSizeConfigImpl(context)
            } else {
                GalleryLib.currentActivity?.let { activity ->
                    PhotoSizeConfigImpl(activity)
                } ?: object : PhotoSizeConfig() {
                    override val height: Int
                        get() = Target.SIZE_ORIGINAL
                    override val width: Int
                        get() = Target.SIZE_ORIGINAL
                }
            }
        }
    }
}
