/*
 * Returns a copy of the full data where the first sub-template's photo objects get edit info set
 * from face detection. Each photo uses a cached face result when one exists and runs detection
 * otherwise. The new list replaces the photo objects of the sub-template whose id matches the
 * first new photo object's subTemplateId.
 */
package com.zalrolix.fpa.viewmodel

import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.initEditInfoByFace

suspend fun applyFaceEditInfo(fullData: UCDFullData): UCDFullData {
    // With no template, the input comes back unchanged.
    val ucdTemplate = fullData.ucdTemplate ?: return fullData

    val firstSubTemplate = ucdTemplate.subTemplates?.firstOrNull()
    val allPhotoObjects = firstSubTemplate?.photoObjects

    val newPhotoObjects = allPhotoObjects?.map { photoObject ->
        val photo = photoObject.clientPhoto
        val cached = FaceDetectController.getInstance().getCachedFaceResult(photo)
        val faceResult = cached ?: FaceDetectController.detectFromPhoto(photo)

        // A null result keeps the original photo object.
        photoObject.initEditInfoByFace(
            faceResult,
            photoObject.clientPhoto,
            fullData
        ) ?: photoObject
    }

    val newSubTemplates = ucdTemplate.subTemplates?.map { subTemplate ->
        if (subTemplate.id == newPhotoObjects?.firstOrNull()?.subTemplateId) {
            subTemplate.copy(photoObjects = newPhotoObjects)
        } else {
            subTemplate
        }
    }

    val newUcdTemplate = ucdTemplate.copy(subTemplates = newSubTemplates)
    return fullData.copy(ucdTemplate = newUcdTemplate)
}
