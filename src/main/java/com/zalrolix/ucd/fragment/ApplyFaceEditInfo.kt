/*
 * Rewrites the first sub template's photo objects from cached face-detection results and passes
 * the changed sub template to saveTemplateSilently.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.initEditInfoByFace

suspend fun UCDDesignViewModel.applyFaceEditInfoInternal(res: UCDFullData) {
    val newPhotos = res.ucdTemplate?.subTemplates?.firstOrNull()?.photoObjects?.map {
        val faces = FaceDetectController.getInstance().getCachedFaceResult(it.clientPhoto)
        // A photo with no cached face result for its clientPhoto is kept unchanged.
        faces?.let { photoObject ->
            it.initEditInfoByFace(photoObject, it.clientPhoto, res)
        } ?: it
    }
    val newSubTemplate = res.ucdTemplate?.subTemplates?.firstOrNull()?.copy(
        photoObjects = newPhotos
    )
    repository.saveTemplateSilently(newSubTemplate)
}
