// Stand-in for ML Kit object detection (an on-device model; the served object-detection 16.2.3 needs a vision-common
// older than the one text recognition needs, and no served pair fits both): it fails each image, as the library does
// when its model can't be loaded.
package com.google.mlkit.vision.objects

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions

class ObjectDetector internal constructor(val options: ObjectDetectorOptions) {
    fun process(image: InputImage): Task<List<DetectedObject>> =
        Tasks.forException(MlKitException("the object detection model is not available in this build", MlKitException.UNAVAILABLE))
}
