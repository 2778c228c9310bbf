/*
 * Builds a shape bitmap for a photo object in the background and installs it in the photo view.
 * After a short delay it loads, processes and scales the shape, then hands both results to
 * applyShapeBitmap on the main thread. Bitmaps still held when a step throws are recycled, and any
 * failure other than cancellation also clears the view's bitmaps.
 */
package com.zalrolix.ucd.view

import android.graphics.Bitmap
import com.zalrolix.ucd.manager.UCDShapeBitmapManager
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.ShapeObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.future.await
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

internal suspend fun handleShapeObjectJob(
    scope: CoroutineScope,
    photoView: UCDPhotoView,
    shapeObject: ShapeObject,
    photoObject: PhotoObject
) {
    // A cancellation during this delay ends the job before any bitmap is loaded.
    delay(200)

    val previousBitmapRef = Ref.ObjectRef<Bitmap?>()
    val currentBitmapRef = Ref.ObjectRef<Bitmap?>()
    try {
        val bitmap = UCDShapeBitmapManager.getInstance().loadShapeBitmap(
            photoView.context,
            shapeObject,
            photoView.subTemplate?.webW?.toInt() ?: 0,
            photoView.subTemplate?.webH?.toInt() ?: 0
        ).await() ?: throw Exception("Load bitmap failed")
        previousBitmapRef.element = photoView.processShapeBitmap(bitmap, photoObject)
        if (!scope.isActive) {
            throw CancellationException()
        }
        currentBitmapRef.element = photoView.scaleShapeBitmap(previousBitmapRef.element, photoObject)
        if (!scope.isActive) {
            throw CancellationException()
        }
        withContext(Dispatchers.Main) {
            applyShapeBitmap(currentBitmapRef, photoView, previousBitmapRef)
        }
    } catch (e: Exception) {
        previousBitmapRef.element?.recycle()
        currentBitmapRef.element?.recycle()
        // Kotlin's CancellationException is this same Java class, so a cancelled await or a failed
        // isActive check returns here without touching the view.
        if (e is CancellationException) {
            return
        }
        recycleBitmapsOnMain(photoView)
        photoView.postInvalidate()
    } catch (e: OutOfMemoryError) {
        previousBitmapRef.element?.recycle()
        currentBitmapRef.element?.recycle()
        recycleBitmapsOnMainAgain(photoView)
        photoView.postInvalidate()
    }
}
