// Stand-in for ML Kit face detection (not served here): a point of a face, such as an eye.
package com.google.mlkit.vision.face

import android.graphics.PointF

class FaceLandmark internal constructor(val landmarkType: Int, val position: PointF) {
    companion object {
        const val LEFT_EYE = 4
        const val RIGHT_EYE = 10
        const val NOSE_BASE = 6
    }
}
