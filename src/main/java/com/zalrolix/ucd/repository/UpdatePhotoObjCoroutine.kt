/*
 * Replaces a photo object in the repository's current template with a new one, together with every
 * photo object that shares its positive group id. Each replaced object keeps its own id, position
 * and size. The current full data is read once and the template is rebuilt through copies. The
 * save count is optionally raised and an undo entry recorded, then the result goes to
 * UCDTemplateRepository.updateTemplate.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDSubTemplate

internal class UpdatePhotoObjCoroutine (
    private val photoObject: PhotoObject?,
    private val incrementSaveTimes: Boolean
) {
    suspend fun run() {
        // A null photo object ends the call before anything is read or written.
        if (photoObject == null) {
            return
        }

        val fullData = UCDTemplateRepository.fullDataFlow.value

        // The last replaced photo object and the rebuilt sub template, recorded for undo
        var replacedPhotoObj: PhotoObject? = null
        var updatedSubTemplate: UCDSubTemplate? = null

        val ucdTemplate = fullData?.ucdTemplate
        val updatedUcdTemplate = ucdTemplate?.copy(
            saveTimes = if(incrementSaveTimes) (ucdTemplate.saveTimes?:0) + 1
                        else ucdTemplate.saveTimes,
            subTemplates = ucdTemplate.subTemplates?.map { subTemplate ->
                if (subTemplate.id == photoObject.subTemplateId) {
                    subTemplate.copy(
                        photoObjects = subTemplate.photoObjects?.map { innerPhotoObj ->
                            val isTheSame = innerPhotoObj.id == photoObject.id
                            // Group matching needs a positive group id, so a null or 0 group id
                            // never matches and only the object with the same id is replaced; with
                            // group id 3, every object in the sub template whose group id is 3 is
                            // replaced.
                            val isTheSameGroup =
                                (photoObject.groupId ?: 0) > 0 && innerPhotoObj.groupId == photoObject.groupId

                            val updatedInnerPhotoObj = if(isTheSame || isTheSameGroup) {
                                replacedPhotoObj = innerPhotoObj
                                // Content comes from the new object, while id and geometry stay
                                // from the replaced one.
                                photoObject.copy(
                                    id = innerPhotoObj.id,
                                    x = innerPhotoObj.x,
                                    y = innerPhotoObj.y,
                                    w = innerPhotoObj.w,
                                    h = innerPhotoObj.h
                                )
                            } else innerPhotoObj

                            updatedInnerPhotoObj
                        }
                    ).also { updatedSubTemplate = it }
                } else subTemplate
            }
        )

        // An undo entry is recorded only when the save count is raised.
        if(incrementSaveTimes) {
            UCDUndoRedoManager.recordUndo(replacedPhotoObj, photoObject, updatedSubTemplate, UCDUndoRedoObjectType.Photo)
        }

        // This runs even when there was no template, passing null on.
        UCDTemplateRepository.updateTemplate(updatedUcdTemplate, true)
    }

}
