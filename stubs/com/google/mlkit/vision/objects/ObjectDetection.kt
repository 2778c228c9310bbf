// Stand-in for ML Kit object detection (its served versions can't run beside text recognition: README): hands out
// detectors.
package com.google.mlkit.vision.objects

import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions

object ObjectDetection {
    @JvmStatic
    fun getClient(options: ObjectDetectorOptions): ObjectDetector = ObjectDetector(options)
}
