/*
 * Holds a decoded frame bitmap with its original width, height, drawable rectangle and margins,
 * and decodes frame drawables at their native pixel size rather than at the screen density.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF

data class PersonalizedFrameAssetTemplate(
    val bitmap: Bitmap,
    val originalWidth: Int,
    val originalHeight: Int,
    val originalDrawableRect: RectF,
    val originalMargins: IntArray,
) {
    companion object {
        fun decodeFrameBitmap(resources: Resources, drawableResId: Int): Bitmap {
            val options = BitmapFactory.Options().apply {
                // Skip density scaling so the bitmap keeps the resource's own pixel dimensions.
                inScaled = false
            }
            // Throws instead of returning null when the resource cannot be decoded, so callers
            // always receive a bitmap.
            return BitmapFactory.decodeResource(resources, drawableResId, options)
                ?: throw IllegalStateException("Failed to decode frame drawable resource id=$drawableResId")
        }
    }
}
