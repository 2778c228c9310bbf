/*
 * Installs freshly built shape bitmaps into the photo view's two slots, recycling what each slot
 * held before, and then asks the view to redraw.
 */
package com.zalrolix.ucd.view

import android.graphics.Bitmap
import kotlin.jvm.internal.Ref

// The processed bitmap is only kept when the scaled result is smaller than 100x100.
internal fun applyShapeBitmap(
    currentBitmapRef: Ref.ObjectRef<Bitmap?>,
    photoView: UCDPhotoView,
    previousBitmapRef: Ref.ObjectRef<Bitmap?>
) {
    val scaled = currentBitmapRef.element
    // For example, a 120x80 scaled result fails on its width, so the processed bitmap is recycled
    // and the scaled slot is emptied.
    if (scaled == null || scaled.width >= 100 || scaled.height >= 100) {
        val previous = previousBitmapRef.element
        if (previous != null && !previous.isRecycled) {
            previous.recycle()
        }
        previousBitmapRef.element = null
        photoView.scaledBitmap?.let { old ->
            if (!old.isRecycled) {
                old.recycle()
            }
        }
        photoView.scaledBitmap = null
    } else {
        photoView.scaledBitmap?.let { old ->
            if (old != previousBitmapRef.element && !old.isRecycled) {
                old.recycle()
            }
        }
        photoView.scaledBitmap = previousBitmapRef.element
        previousBitmapRef.element = null
    }

    photoView.mainBitmap?.let { old ->
        if (old != currentBitmapRef.element && !old.isRecycled) {
            old.recycle()
        }
    }
    photoView.mainBitmap = currentBitmapRef.element
    // Clearing both refs hands ownership to the view, so the caller's error handling never
    // recycles a bitmap that is now on screen.
    currentBitmapRef.element = null
    photoView.postInvalidate()
}
