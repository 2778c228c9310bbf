/*
 * Glide transformation that runs a named filter over a loaded photo, or returns the bitmap
 * untouched when the filter is empty. The disk cache key, equals and hashCode all come from the
 * same four values: photo path, size width, size height and filter. Because of that, Glide reuses
 * a cached result only for the same photo, size and filter.
 */
package com.zalrolix.utils

import android.graphics.Bitmap
import android.text.TextUtils
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.utils.UCDFilterUtil
import java.security.MessageDigest
import java.util.Objects

class GlideFilterTransform(private val photoPath: String, private val size: SizeF, private val filter: String) : BitmapTransformation() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The four values are joined with underscores as path_width_height_filter and hashed as
        // UTF-8 bytes.
        messageDigest.update(photoPath.plus("_").plus(size.width).plus("_").plus(size.height).plus("_").plus(filter).toByteArray())
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // outWidth and outHeight are ignored; the filter result is returned as produced.
        return if (TextUtils.isEmpty(filter)) toTransform else UCDFilterUtil.applyFilter(toTransform, filter)
    }

    override fun equals(other: Any?): Boolean {

        var result = false
        if (other is GlideFilterTransform) {
            result = other.photoPath == photoPath && other.filter == filter && other.size.width == size.width && other.size.height == size.height
        }
        Log.d("UCDFilterUtil", "GlideFilterTransform equals = $result ")
        return result
    }

    override fun hashCode(): Int {
        val hashCode = Objects.hash(photoPath, filter, size.width, size.height)
        Log.d("UCDFilterUtil", "GlideFilterTransform hash = $hashCode ")
        return hashCode
    }
}
