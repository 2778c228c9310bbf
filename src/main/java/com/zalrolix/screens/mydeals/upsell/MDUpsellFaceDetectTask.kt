/*
 * Background task that runs face detection on the manager's photoUrl and writes the result into
 * its faceResult field. It does nothing when FaceDetectController.getInstance() returns null.
 */
package com.zalrolix.screens.mydeals.upsell

import com.zalrolix.common.MDUrgentTask
import com.zalrolix.fplib.facedetection.FaceDetectController

class MDUpsellFaceDetectTask(val upsellManager: MDUpsellManager) : MDUrgentTask() {
    override fun execute() {
        if (FaceDetectController.getInstance() != null) {
            upsellManager.faceResult = FaceDetectController.detectFromPath(upsellManager.photoUrl)
        }
    }
}
