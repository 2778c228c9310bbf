// Stand-in for ML Kit object detection (not run here): the settings a detector is made with.
package com.google.mlkit.vision.objects.defaults

class ObjectDetectorOptions private constructor(
    val detectorMode: Int,
    val multipleObjects: Boolean,
    val classification: Boolean,
) {
    class Builder {
        private var detectorMode = SINGLE_IMAGE_MODE
        private var multipleObjects = false
        private var classification = false

        fun setDetectorMode(mode: Int): Builder = apply { detectorMode = mode }
        fun enableMultipleObjects(): Builder = apply { multipleObjects = true }
        fun enableClassification(): Builder = apply { classification = true }
        fun build() = ObjectDetectorOptions(detectorMode, multipleObjects, classification)
    }

    companion object {
        const val SINGLE_IMAGE_MODE = 2
    }
}
