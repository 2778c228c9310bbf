// Stand-in for ML Kit face detection (not served here): the settings a FaceDetector is made with.
package com.google.mlkit.vision.face

class FaceDetectorOptions private constructor(
    val performanceMode: Int,
    val landmarkMode: Int,
    val classificationMode: Int,
    /** Smallest face kept, as a fraction of the image's width. */
    val minFaceSize: Float,
) {
    class Builder {
        private var performanceMode = PERFORMANCE_MODE_FAST
        private var landmarkMode = LANDMARK_MODE_NONE
        private var classificationMode = CLASSIFICATION_MODE_NONE
        private var minFaceSize = 0.1f

        fun setPerformanceMode(mode: Int): Builder = apply { performanceMode = mode }
        fun setLandmarkMode(mode: Int): Builder = apply { landmarkMode = mode }
        fun setClassificationMode(mode: Int): Builder = apply { classificationMode = mode }
        fun setMinFaceSize(size: Float): Builder = apply { minFaceSize = size }
        fun build() = FaceDetectorOptions(performanceMode, landmarkMode, classificationMode, minFaceSize)
    }

    companion object {
        const val PERFORMANCE_MODE_FAST = 1
        const val PERFORMANCE_MODE_ACCURATE = 2
        const val LANDMARK_MODE_NONE = 1
        const val LANDMARK_MODE_ALL = 2
        const val CLASSIFICATION_MODE_NONE = 1
        const val CLASSIFICATION_MODE_ALL = 2
    }
}
