/*
 * Runs ML Kit object detection on a bitmap and converts the hits to WDObject values whose position
 * and size are fractions of the image. The result also holds one box that encloses every detected
 * object, clamped to the image. detect blocks until the asynchronous ML Kit task ends, and any
 * failure returns an empty WDFaceResult.
 */
package com.zalrolix.fplib.facedetection

import android.graphics.Bitmap
import android.graphics.Rect

import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.objects.DetectedObject
import com.google.mlkit.vision.objects.ObjectDetection
import com.google.mlkit.vision.objects.ObjectDetector
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions
import com.zalrolix.fplib.mode.WDLabel
import com.zalrolix.fplib.mode.WDObject

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await

class MLKitObjectDetector : BaseObjectDetector {

    /**
     * Set up for single still images, with several objects and classification labels per call.
     */
    private val detector: ObjectDetector = ObjectDetection.getClient(ObjectDetectorOptions.Builder()
        .setDetectorMode(ObjectDetectorOptions.SINGLE_IMAGE_MODE)
        .enableMultipleObjects()
        .enableClassification()
        .build())

    /**
     * runBlocking blocks the calling thread until ML Kit finishes.
     */
    fun detect(bitmap: Bitmap): WDFaceResult {
        return runBlocking { detectInternal(bitmap) }
    }

    private suspend fun detectInternal(bitmap: Bitmap): WDFaceResult {
        try {
            // Rotation 0 assumes the bitmap is already upright.
            val objects = detector.process(InputImage.fromBitmap(bitmap, 0)).await()

            // With no objects the box is Rect(0,0,0,0), so the total object has zero size.
            val bb = objects.enclosingBox()
            var bbx = bb.left / bitmap.width.toDouble()
            var bby = bb.top / bitmap.height.toDouble()
            var bbwidth = bb.width() / bitmap.width.toDouble()
            var bbheight = bb.height() / bitmap.height.toDouble()

            // clamp the enclosing box to the image bounds
            if (bbx < 0) {
                // Shrinks the width by the part that lies left of the image, for example x -0.1
                // and width 0.5 become x 0 and width 0.4.
                bbwidth = bbx + bbwidth
                bbx = 0.0
            }
            if (bby < 0) {
                bbheight = bby + bbheight
                bby = 0.0
            }

            val myTotalObject = WDObject(
                bbx,
                bby,
                if (bbx + bbwidth > 1) {
                    // Cuts the box off at the right edge, for example x 0.7 and width 0.5 give
                    // width 0.3.
                    1 - bbx
                } else {
                    bbwidth
                },
                if (bby + bbheight > 1) {
                    1 - bby
                } else {
                    bbheight
                },
                emptyList()
            )

            val myObjects = arrayListOf<WDObject>()
            for (detectedObject in objects) {
                myObjects.add(detectedObject.toWDObject(bitmap))
            }

            val result = WDFaceResult()
            result.totalObject = myTotalObject
            result.allObjects = myObjects

            return result
        } catch (e: Exception) {
            e.printStackTrace()
            return WDFaceResult()
        }
    }

    companion object {
        private fun List<DetectedObject>.enclosingBox(): Rect {
            val l = minByOrNull { it.boundingBox.left }?.boundingBox?.left ?: 0
            val t = minByOrNull { it.boundingBox.top }?.boundingBox?.top ?: 0
            val r = maxByOrNull { it.boundingBox.right }?.boundingBox?.right ?: 0
            val b = maxByOrNull { it.boundingBox.bottom }?.boundingBox?.bottom ?: 0
            return Rect(l, t, r, b)
        }

        /**
         * Per-object boxes are normalized but not clamped, so their values may fall outside 0..1.
         */
        private fun DetectedObject.toWDObject(bitmap: Bitmap): WDObject {
            return WDObject(
                boundingBox.left / bitmap.width.toDouble(),
                boundingBox.top / bitmap.height.toDouble(),
                boundingBox.width() / bitmap.width.toDouble(),
                boundingBox.height() / bitmap.height.toDouble(),
                labels.map { WDLabel(it.text, it.confidence) }
            )
        }
    }
}
