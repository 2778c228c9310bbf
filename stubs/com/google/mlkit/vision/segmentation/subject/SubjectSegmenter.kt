// Stand-in for ML Kit subject segmentation (an on-device model, not served here; no served package cuts a
// subject out of a photo): it fails each image, as the library does when its model can't be had.
package com.google.mlkit.vision.segmentation.subject

import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.OptionalModuleApi
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable

class SubjectSegmenter internal constructor(val options: SubjectSegmenterOptions) : OptionalModuleApi, Closeable {
    fun process(image: InputImage): Task<SubjectSegmentationResult> =
        Tasks.forException(UnsupportedOperationException("subject segmentation is not available in this build"))

    override fun getOptionalFeatures(): Array<Feature> = emptyArray()

    override fun close() {
    }
}
