// Stand-in for ML Kit image labeling (not served here): the labeler's settings.
package com.google.mlkit.vision.label.defaults

class ImageLabelerOptions private constructor(val confidenceThreshold: Float) {
    companion object {
        @JvmField
        val DEFAULT_OPTIONS = ImageLabelerOptions(0.5f)
    }
}
