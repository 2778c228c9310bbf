/*
 * Runs ML Kit face detection on a bitmap and turns the result into a WDFaceResult. detect starts
 * the asynchronous detector task and blocks on a latch until the success or failure listener
 * fires, so it returns synchronously. Each detected face becomes a WDFace with a mirrored
 * horizontal box and a point list from allFaceContours. Faces that pass a size test are merged
 * into one enclosing totalFace, and the first face sets the prominent point. The detector is built
 * once per instance from the library config.
 */
package com.zalrolix.fplib.facedetection

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceContour
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.mode.WDFace
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import java.util.concurrent.CountDownLatch
import kotlin.math.max
import kotlin.math.min

class MlKitFaceDetector : BaseFaceDetector {

    /**
     * Built once when the instance is created. When ML Kit is enabled, a null appName or any
     * ordinal other than 2 or 7 gives 0.13. When it is disabled, 0.04 is used. ML Kit reads this
     * as head width relative to image width, so 0.13 skips faces narrower than 13% of the bitmap.
     */
    val detector: FaceDetector = run {
        // Minimum face size depends on the app; the APP_NAME entries are matched by ordinal
        val minFaceSize: Float = if (FPLib.getInstance().config.isMlKitEnabled) {
            when (FPLib.getInstance().config.appName?.ordinal) {
                2 -> 0.14f
                7 -> 0.04f
                else -> 0.13f
            }
        } else 0.04f
        // Classification mode ALL is what fills the eye-open and smiling probabilities that detect
        // reads.
        val options =
            FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .setMinFaceSize(minFaceSize)
                .build()

        FaceDetection.getClient(options)
    }

    /**
     * Blocks the calling thread until ML Kit reports back. Listeners added without an executor run
     * on the main thread, so a call made on the main thread would wait for a countDown that cannot
     * run. A null bitmap or a failed task returns no faces, a null totalFace and the (-2, -2)
     * point.
     */
    override fun detect(bitmap: Bitmap?, photo: Photo?): WDFaceResult {
        // (-2, -2) marks that no face has set the point yet. It is returned unchanged when no face
        // is found.
        val prominentPoint = PointF(-2f, -2f)
        var totalFace: WDFace? = null
        val allFaces = mutableListOf<WDFace>()

        if (bitmap == null) {
            return WDFaceResult(totalFace, allFaces, prominentPoint)
        }
        val latch = CountDownLatch(1)

        // Rotation 0 means the bitmap is taken as already upright.
        val inputImage: InputImage = InputImage.fromBitmap(bitmap, 0)
        detector.process(inputImage).addOnSuccessListener { faces ->
            faces.forEach { mlKitFace ->
                // Default is normal view left top, right bottom
                val box = RectF(
                    mlKitFace.boundingBox.left.toFloat(),
                    mlKitFace.boundingBox.top.toFloat(),
                    mlKitFace.boundingBox.right.toFloat(),
                    mlKitFace.boundingBox.bottom.toFloat()
                )
                // Mirror the view
                box.left = (bitmap.width - box.left) / bitmap.width
                // Only x is mirrored and divided by width; top and bottom stay in pixels. In a
                // 1000 px wide bitmap, left 200 and right 600 become 0.8 and 0.4, so afterwards
                // left is greater than right.
                box.right = (bitmap.width - box.right) / bitmap.width

                // Get all points
                val contourArrayList = allFaceContours(mlKitFace, bitmap)

                // Add all faces
                val individualFace = WDFace(
                    box,
                    mlKitFace.leftEyeOpenProbability,
                    mlKitFace.rightEyeOpenProbability,
                    mlKitFace.smilingProbability,
                    contourArrayList,
                    mlKitFace.headEulerAngleX,
                    mlKitFace.headEulerAngleY,
                    mlKitFace.headEulerAngleZ
                )
                // Every face is kept in allFaces, whether or not it passes the size test below.
                allFaces.add(individualFace)

                // The total face needs to meet some conditions
                if ((individualFace.width > 0.5f && individualFace.height > 0.8f) ||
                    (individualFace.height > 0.1f && individualFace.width > 0.1f)) {
                    // Find the total face. x is mirrored: max left, min right; min top, max bottom
                    if (totalFace == null) {
                        totalFace = individualFace
                    } else {
                        // Union of the two boxes. Because mirroring put left above right, the
                        // outer edges are the larger left and the smaller right. For example,
                        // lefts 0.8 and 0.7 with rights 0.4 and 0.3 give 0.8 and 0.3.
                        val left = max(totalFace!!.position.left, individualFace.position.left)
                        val top = min(totalFace!!.position.top, individualFace.position.top)
                        val right = min(totalFace!!.position.right, individualFace.position.right)
                        val bottom = max(totalFace!!.position.bottom, individualFace.position.bottom)
                        // The merged face is given only a box and three averaged scores, with no
                        // contour points or head angles. A missing ML Kit probability counts as 1
                        // in the average.
                        totalFace = WDFace(
                            RectF(left, top, right, bottom),
                            (totalFace!!.leftEyeClosedProbability() + (mlKitFace.leftEyeOpenProbability
                                ?: 1f)) / 2,
                            (totalFace!!.rightEyeClosedProbability() + (mlKitFace.rightEyeOpenProbability
                                ?: 1f)) / 2,
                            (totalFace!!.smilingProbability() + (mlKitFace.smilingProbability
                                ?: 1f)) / 2
                        )
                    }
                }

                // Decide the prominent point
                if (prominentPoint.x == -2f && prominentPoint.y == -2f) {
                    // Only the first face in ML Kit's list sets this point, and y grows with face
                    // height. A face 400 px tall in a 1600 px bitmap gives 0.2 + 0.25 × 0.25 =
                    // 0.2625.
                    prominentPoint.x = box.centerX()
                    prominentPoint.y = 0.2f + 0.25f * box.height() / bitmap.height
                }
            }

            // Counting down after the loop lets the waiting thread see every face. Without this
            // call, or the one in the failure listener, await would never return.
            latch.countDown()
        }
            .addOnFailureListener {
                latch.countDown()
            }

        // If the wait is interrupted, whatever was built so far is returned.
        try {
            latch.await()
        } catch (e: Exception) {

        }

        return WDFaceResult(totalFace, allFaces, prominentPoint)
    }

    /**
     * Collects the contour points of one face into one flat list, in a fixed order. The order is
     * face outline, left eyebrow top and bottom, right eyebrow top and bottom, left eye, right
     * eye, upper lip top and bottom, lower lip top and bottom, nose bridge, then nose bottom.
     * Absent or empty contours are skipped, so the list length and where each part starts vary by
     * face. Each x is mirrored and divided by width, and each y is divided by height: in a 1000 ×
     * 2000 bitmap, (250, 500) becomes (0.75, 0.25).
     */
    private fun allFaceContours(
        mlKitFace: Face,
        bitmap: Bitmap
    ): ArrayList<PointF> {
        val contourArrayList = arrayListOf<PointF>()

        val faceContour = mlKitFace.getContour(FaceContour.FACE)?.points
        if (!faceContour.isNullOrEmpty()) {
            for (point in faceContour) {
                // Mirror the view
                contourArrayList.add(PointF((bitmap.width - point.x) / bitmap.width, point.y / bitmap.height))
            }
        }

        val leftEyebrowTopContour = mlKitFace.getContour(FaceContour.LEFT_EYEBROW_TOP)?.points
        if (!leftEyebrowTopContour.isNullOrEmpty()) {
            for (point in leftEyebrowTopContour) {
                // Mirror the view
                contourArrayList.add(PointF((bitmap.width - point.x) / bitmap.width, point.y / bitmap.height))
            }
        }

        val leftEyebrowBottomContour = mlKitFace.getContour(FaceContour.LEFT_EYEBROW_BOTTOM)?.points
        if (!leftEyebrowBottomContour.isNullOrEmpty()) {
            for (point in leftEyebrowBottomContour) {
                // Mirror the view
                contourArrayList.add(PointF((bitmap.width - point.x) / bitmap.width, point.y / bitmap.height))
            }
        }

        val rightEyebrowTopContour = mlKitFace.getContour(FaceContour.RIGHT_EYEBROW_TOP)?.points
        if (!rightEyebrowTopContour.isNullOrEmpty()) {
            for (point in rightEyebrowTopContour) {
                // Mirror the view
                contourArrayList.add(PointF((bitmap.width - point.x) / bitmap.width, point.y / bitmap.height))
            }
        }

        val rightEyebrowBottomContour = mlKitFace.getContour(FaceContour.RIGHT_EYEBROW_BOTTOM)?.points
        if (!rightEyebrowBottomContour.isNullOrEmpty()) {
            for (point in rightEyebrowBottomContour) {
                // Mirror the view
                contourArrayList.add(PointF((bitmap.width - point.x) / bitmap.width, point.y / bitmap.height))
            }
        }

        val leftEyeContour = mlKitFace.getContour(FaceContour.LEFT_EYE)?.points
        if (!leftEyeContour.isNullOrEmpty()) {
            for (point in leftEyeContour) {
                // Mirror the view
                contourArrayList.add(PointF((bitmap.width - point.x) / bitmap.width, point.y / bitmap.height))
            }
        }

        val rightEyeContour = mlKitFace.getContour(FaceContour.RIGHT_EYE)?.points
        if (!rightEyeContour.isNullOrEmpty()) {
            for (point in rightEyeContour) {
                // Mirror the view
                contourArrayList.add(PointF((bitmap.width - point.x) / bitmap.width, point.y / bitmap.height))
            }
        }

        val upperLipTopContour = mlKitFace.getContour(FaceContour.UPPER_LIP_TOP)?.points
        if (!upperLipTopContour.isNullOrEmpty()) {
            for (point in upperLipTopContour) {
                // Mirror the view
                contourArrayList.add(PointF((bitmap.width - point.x) / bitmap.width, point.y / bitmap.height))
            }
        }

        val upperLipBottomContour = mlKitFace.getContour(FaceContour.UPPER_LIP_BOTTOM)?.points
        if (!upperLipBottomContour.isNullOrEmpty()) {
            for (point in upperLipBottomContour) {
                // Mirror the view
                contourArrayList.add(PointF((bitmap.width - point.x) / bitmap.width, point.y / bitmap.height))
            }
        }

        val lowerLipTopContour = mlKitFace.getContour(FaceContour.LOWER_LIP_TOP)?.points
        if (!lowerLipTopContour.isNullOrEmpty()) {
            for (point in lowerLipTopContour) {
                // Mirror the view
                contourArrayList.add(PointF((bitmap.width - point.x) / bitmap.width, point.y / bitmap.height))
            }
        }

        val lowerLipBottomContour = mlKitFace.getContour(FaceContour.LOWER_LIP_BOTTOM)?.points
        if (!lowerLipBottomContour.isNullOrEmpty()) {
            for (point in lowerLipBottomContour) {
                // Mirror the view
                contourArrayList.add(PointF((bitmap.width - point.x) / bitmap.width, point.y / bitmap.height))
            }
        }

        val noseBridgeContour = mlKitFace.getContour(FaceContour.NOSE_BRIDGE)?.points
        if (!noseBridgeContour.isNullOrEmpty()) {
            for (point in noseBridgeContour) {
                // Mirror the view
                contourArrayList.add(PointF((bitmap.width - point.x) / bitmap.width, point.y / bitmap.height))
            }
        }

        val noseBottomContour = mlKitFace.getContour(FaceContour.NOSE_BOTTOM)?.points
        if (!noseBottomContour.isNullOrEmpty()) {
            for (point in noseBottomContour) {
                // Mirror the view
                contourArrayList.add(PointF((bitmap.width - point.x) / bitmap.width, point.y / bitmap.height))
            }
        }
        // Empty when the face has no contours, never null.
        return contourArrayList
    }
}
