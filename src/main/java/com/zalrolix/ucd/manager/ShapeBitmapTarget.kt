/*
 * Glide target for one shape load started by UCDShapeBitmapManager. It completes the shared future
 * with the bitmap or with an exception, then drops the URL's entry from the manager's
 * activeRequests map. Load times are measured from the start time the manager passes in.
 */
package com.zalrolix.ucd.manager

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zalrolix.ucd.model.ShapeObject
import java.util.concurrent.CompletableFuture

/**
 * shape的bitmap加载target
 */
internal class ShapeBitmapTarget(
    private val startTimeMillis: Long,
    private val shapeUrl: String?,
    private val future: CompletableFuture<Bitmap>,
    private val manager: UCDShapeBitmapManager,
    private val shapeObject: ShapeObject
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        val endTime = System.currentTimeMillis()
        val loadTime = endTime - startTimeMillis
        Log.d("ShapeBitmapManager", "✅ [SHAPE MANAGER] Load completed for shapeUrl: $shapeUrl in ${loadTime}ms")
        Log.d("ShapeBitmapManager", "🖼️ [SHAPE MANAGER] Original bitmap size: ${resource.width}x${resource.height}")
        future.complete(resource)
        // The future is completed before the entry is removed, so every caller already holding it
        // receives this same bitmap instance, while a later call for the URL starts a new load.
        manager.activeRequests.remove(shapeUrl)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // Only logs; the future and the activeRequests entry are left as they are.
        Log.d("ShapeBitmapManager", "🧹 [SHAPE MANAGER] Load cleared for shapeUrl: $shapeUrl")
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        val endTime = System.currentTimeMillis()
        val loadTime = endTime - startTimeMillis
        Log.w("ShapeBitmapManager", "❌ [SHAPE MANAGER] Load failed for shapeUrl: $shapeUrl after ${loadTime}ms")
        Log.w("ShapeBitmapManager", "❌ [SHAPE MANAGER] Error: Failed to load shape: ${shapeObject.signedUrl}")
        val exception = RuntimeException("Failed to load shape: ${shapeObject.signedUrl}")
        // Callers see this exception when they join or chain on the future, and the entry is then
        // removed so a later call retries.
        future.completeExceptionally(exception)
        manager.activeRequests.remove(shapeUrl)
    }
}
