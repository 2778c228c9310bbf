package com.google.mlkit.vision.text.kotlin

import android.content.Context
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.GraphicOverlay

/**
 * Runs an ML Kit detector on camera frames: each frame is handed to detectInImage and its result to
 * onSuccess or onFailure on the main thread; the frame is closed when the detection ends. After
 * stop, frames are dropped.
 */
abstract class VisionProcessorBase<T>(context: Context) {
    private val mainExecutor = ContextCompat.getMainExecutor(context)
    @Volatile private var isShutdown = false

    fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay) {
        val mediaImage = image.image
        if (isShutdown || mediaImage == null) {
            image.close()
            return
        }
        val rotation = image.imageInfo.rotationDegrees
        if (rotation == 0 || rotation == 180) {
            graphicOverlay.setImageSourceInfo(image.width, image.height, false)
        } else {
            graphicOverlay.setImageSourceInfo(image.height, image.width, false)
        }
        detectInImage(InputImage.fromMediaImage(mediaImage, rotation))
            .addOnSuccessListener(mainExecutor) { if (!isShutdown) onSuccess(it, graphicOverlay) }
            .addOnFailureListener(mainExecutor) { if (!isShutdown) onFailure(it) }
            .addOnCompleteListener { image.close() }
    }

    open fun stop() {
        isShutdown = true
    }

    abstract fun detectInImage(image: InputImage): Task<T>

    abstract fun onSuccess(text: T, graphicOverlay: GraphicOverlay)

    abstract fun onFailure(e: Exception)
}
