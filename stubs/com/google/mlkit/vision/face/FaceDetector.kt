// Stand-in for ML Kit face detection (not served here): finds faces with the platform's own
// android.media.FaceDetector, which locates each face by its eyes (no contours, no smile or eyes-open
// scores), and reports them as Faces, on a background thread.
package com.google.mlkit.vision.face

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable
import java.util.concurrent.Executors

class FaceDetector internal constructor(val options: FaceDetectorOptions) : Closeable {

    fun process(image: InputImage): Task<List<Face>> {
        val bitmap = image.bitmapInternal
            ?: return Tasks.forException(IllegalArgumentException("only bitmap images are supported"))
        return Tasks.call(executor) { detect(bitmap) }
    }

    /** The faces in [bitmap]: a box around each pair of eyes found, in the bitmap's pixels. */
    internal fun detect(bitmap: Bitmap): List<Face> {
        // the platform detector reads RGB_565 bitmaps of even width only
        val width = bitmap.width - bitmap.width % 2
        if (width < 2 || bitmap.height < 2) return emptyList()
        val source = Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.height).copy(Bitmap.Config.RGB_565, false)
        val found = arrayOfNulls<android.media.FaceDetector.Face>(MAX_FACES)
        val count = android.media.FaceDetector(width, bitmap.height, MAX_FACES).findFaces(source, found)
        val faces = ArrayList<Face>()
        for (i in 0 until count) {
            val f = found[i] ?: continue
            val mid = PointF().also { f.getMidPoint(it) }
            val eyes = f.eyesDistance()
            // a face spans about two eye distances across, from one above the eyes to one and a half below
            val box = Rect((mid.x - eyes).toInt(), (mid.y - eyes).toInt(), (mid.x + eyes).toInt(), (mid.y + 1.5f * eyes).toInt())
            if (box.width() < options.minFaceSize * bitmap.width) continue
            faces.add(
                Face(
                    box,
                    f.pose(android.media.FaceDetector.Face.EULER_X),
                    f.pose(android.media.FaceDetector.Face.EULER_Y),
                    f.pose(android.media.FaceDetector.Face.EULER_Z),
                    mapOf(
                        FaceLandmark.LEFT_EYE to FaceLandmark(FaceLandmark.LEFT_EYE, PointF(mid.x - eyes / 2, mid.y)),
                        FaceLandmark.RIGHT_EYE to FaceLandmark(FaceLandmark.RIGHT_EYE, PointF(mid.x + eyes / 2, mid.y)),
                    ),
                )
            )
        }
        return faces
    }

    override fun close() {
    }

    private companion object {
        const val MAX_FACES = 10
        val executor = Executors.newSingleThreadExecutor()
    }
}
