/*
 * Passes face detection results back to the fragment: a result puts the photo and its faces into
 * the slot at position, and a failure only hides the loading indicator.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.common.Photo

internal class FaceDetectResultCallback(private val fragment: PersonalizeProductFragment, private val position: Int, private val photo: Photo?) : FaceDetectController.FaceDetectCallback {
    override fun onResult(wdFaceResult: WDFaceResult) {
        val cnt = PersonalizeProductFragment.zeroIndex
        fragment.setPhotoForView(position, photo, wdFaceResult, null, true)
    }

    /**
     * On failure the slot keeps its current photo.
     */
    override fun onFailed() {
        fragment.hideLoading()
    }
}
