/*
 * Copies the image settings (brightness, contrast, filter and signed URL) from a given photo
 * object onto the matching object in the stored template and saves the result.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.repository.UCDTemplateRepository

internal suspend fun updateAcrylicPhotoObject(viewModel: UCDDesignViewModel, photoObject: PhotoObject?) {
    // A null photo object, missing full data or missing template ends the call without saving
    // anything.
    photoObject?: return
    val fullData = UCDTemplateRepository.fullDataFlow.value?: return
    var nTemplate = fullData.ucdTemplate?: return

    nTemplate = nTemplate.copy(subTemplates = nTemplate.subTemplates?.map {
        // Matching goes first by sub-template id, then by object id within that page; all other
        // objects keep their fields.
        if (it.id == photoObject.subTemplateId) {
            it.copy(photoObjects = it.photoObjects?.map {
                if (it.id == photoObject.id) {
                    it.copy(
                        brightness = photoObject.brightness,
                        contrast = photoObject.contrast,
                        filter = photoObject.filter,
                        signedUrl = photoObject.signedUrl,
                    )
                } else it
            })
        } else {
            it
        }
    })

    UCDTemplateRepository.saveTemplate(nTemplate, true)
}
