// Stand-in for ML Kit image labeling (an on-device model, not served here; no served package labels
// images): its labeler fails each image, as the library does when its model can't be had.
package com.google.mlkit.vision.label

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions

object ImageLabeling {
    class ImageLabeler internal constructor(val options: ImageLabelerOptions) {
        fun process(image: InputImage): Task<List<ImageLabel>> =
            Tasks.forException(UnsupportedOperationException("image labeling is not available in this build"))
    }

    @JvmStatic
    fun getClient(options: ImageLabelerOptions): ImageLabeler = ImageLabeler(options)
}
