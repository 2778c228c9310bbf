// Stand-in for ML Kit subject segmentation (an on-device model, not served here): hands out segmenters.
package com.google.mlkit.vision.segmentation.subject

object SubjectSegmentation {
    @JvmStatic
    fun getClient(options: SubjectSegmenterOptions): SubjectSegmenter = SubjectSegmenter(options)
}
