// Stand-in for ML Kit face detection (not served here): one face found, its box, head angles and the
// landmarks that were located. Scores that the stand-in can't measure are null.
package com.google.mlkit.vision.face

import android.graphics.Rect

class Face internal constructor(
    val boundingBox: Rect,
    val headEulerAngleX: Float,
    val headEulerAngleY: Float,
    val headEulerAngleZ: Float,
    private val landmarks: Map<Int, FaceLandmark>,
) {
    val leftEyeOpenProbability: Float? = null
    val rightEyeOpenProbability: Float? = null
    val smilingProbability: Float? = null

    fun getLandmark(landmarkType: Int): FaceLandmark? = landmarks[landmarkType]

    /** No contours are traced here. */
    fun getContour(contourType: Int): FaceContour? = null
}
