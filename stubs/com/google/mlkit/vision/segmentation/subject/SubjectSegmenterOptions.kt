// Stand-in for ML Kit subject segmentation (not served here): the segmenter's settings.
package com.google.mlkit.vision.segmentation.subject

class SubjectSegmenterOptions private constructor(val foregroundBitmap: Boolean) {
    class Builder {
        private var foregroundBitmap = false

        fun enableForegroundBitmap(): Builder = apply { foregroundBitmap = true }
        fun build() = SubjectSegmenterOptions(foregroundBitmap)
    }
}
