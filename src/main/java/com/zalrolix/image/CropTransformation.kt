/*
 * Crops a Glide-loaded bitmap to a fixed rectangle, clamped to the bitmap's bounds. The rectangle
 * feeds the disk cache key, equals and hashCode, so transformations with different rectangles are
 * cached apart and those with equal rectangles share entries.
 */
package com.zalrolix.image

import android.graphics.Bitmap
import android.graphics.Rect
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import java.util.Objects

class CropTransformation(private val cropRect: Rect) : BitmapTransformation() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        messageDigest.update(cropRect.flattenToString().toByteArray(Key.CHARSET))
    }

    override fun transform(
            pool: BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int
    ): Bitmap {
        // Clamping each edge into 0..size keeps createBitmap inside the bitmap; for example, right
        // 500 on a 400-wide bitmap becomes 400.
        val rect = Rect(
                cropRect.left.coerceIn(0, toTransform.width),
                cropRect.top.coerceIn(0, toTransform.height),
                cropRect.right.coerceIn(0, toTransform.width),
                cropRect.bottom.coerceIn(0, toTransform.height)
        )

        // create resultBitmap
        return if (rect.width() > 0 && rect.height() > 0) {
            Bitmap.createBitmap(toTransform, rect.left, rect.top, rect.width(), rect.height())
        } else {
            // A clamped rectangle that is empty or inverted, such as left 300 with right 200,
            // leaves the bitmap uncropped.
            toTransform
        }
    }

    override fun equals(other: Any?): Boolean =
            this === other || other?.javaClass == CropTransformation::class.java && cropRect == (other as? CropTransformation)?.cropRect

    override fun hashCode(): Int = Objects.hash(ID, cropRect)

    companion object {
        private const val ID = "com.zalrolix.image.CropTransformation"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }
}
