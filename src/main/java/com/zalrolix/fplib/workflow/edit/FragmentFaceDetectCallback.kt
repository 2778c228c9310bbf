/*
 * Relays the face-detection outcome for a photo picked as a replacement back to the edit fragment:
 * loading is hidden in both cases, and only a result goes on to place the photo and save the
 * latest album.
 */
package com.zalrolix.fplib.workflow.edit

import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.common.Photo

internal class FragmentFaceDetectCallback(private val fragment: PhotoEditFragment, private val photo: Photo?) :
    FaceDetectController.FaceDetectCallback {
    override fun onResult(faceResult: WDFaceResult?) {
        fragment.showLoading(false)

        fragment.processFaceResult(faceResult, photo)
        fragment.persistLatestAlbum()
    }

    override fun onFailed() {
        fragment.showLoading(false)
    }
}
