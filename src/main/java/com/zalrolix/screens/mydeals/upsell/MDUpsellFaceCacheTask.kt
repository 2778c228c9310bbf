/*
 * Background task that runs face detection on one image path and stores the result in the
 * manager's itemCache, keyed by that path. Nothing is detected or stored when
 * FaceDetectController.getInstance() returns null.
 */
package com.zalrolix.screens.mydeals.upsell

import com.zalrolix.common.MDUrgentTask
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult

class MDUpsellFaceCacheTask(val upsellManager: MDUpsellManager, val imagePath: String) : MDUrgentTask() {
    override fun execute() {
        if (FaceDetectController.getInstance() != null) {
            val faceResult: WDFaceResult = FaceDetectController.detectFromPath(imagePath)
            upsellManager.itemCache.put(imagePath, faceResult)
        }
    }
}
