/*
 * Merges AI-chosen photos into one sub template of the current template and stores the result. It
 * launches in viewModelScope and reads the template from UCDTemplateRepository.fullDataFlow. It
 * then builds a copy with an incremented saveTimes and replaced photo objects, and hands that copy
 * to repository.updateTemplate.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.repository.UCDTemplateRepository

fun UCDDesignViewModel.autoFillAiPhotos(subTemplateId: Int, photos: Map<Int, PhotoObject>) = viewModelScope.launch {
    // With an empty map nothing is read or saved, so saveTimes is not bumped.
    if (photos.isNotEmpty()) {
        var newUcdTemplate = UCDTemplateRepository.fullDataFlow.value?.ucdTemplate
        // A missing saveTimes counts as 0, so the first automatic save records 1.
        val autoSaveTimes = (newUcdTemplate?.saveTimes ?: 0) + 1
        newUcdTemplate = newUcdTemplate?.copy(
            saveTimes = autoSaveTimes,
            subTemplates = newUcdTemplate.subTemplates?.map {
                if (it.id == subTemplateId) {
                    it.copy(
                        photoObjects = it.photoObjects?.map { photoInTmpl ->
                            val photoFromAI = photos[photoInTmpl.groupId]
                            
                            // Template photos are matched to the map by groupId; a photo whose
                            // group has no entry stays as it is.
                            when {
                                photoFromAI == null -> photoInTmpl
                                // When the ids match, the AI photo replaces the template photo
                                // with clientPhoto cleared. When they differ, the template photo
                                // keeps its own id, its edit info is reset, and it takes the AI
                                // photo's file, signed URL, pan, rotate and zoom values.
                                photoInTmpl.id == photoFromAI.id -> {
                                    // 如果ID和包图的一样，更新ImageGroup信息
                                    photoFromAI.copy(
                                        clientPhoto = null,
                                        groupId = photoFromAI.groupId
                                    )
                                }
                                else -> {
                                    // 照片变动清理transform
                                    photoInTmpl.resetEditInfo()
                                        .copy(
                                            clientPhoto = null,
                                            file = photoFromAI.file,
                                            panX = photoFromAI.panX,
                                            panY = photoFromAI.panY,
                                            rotate = photoFromAI.rotate,
                                            signedUrl = photoFromAI.signedUrl,
                                            zoom = photoFromAI.zoom,
                                            zoomInit = photoFromAI.zoomInit
                                        )
                                }
                            }
                        }
                    )
                } else {
                    // Sub templates with a different id pass through unchanged.
                    it
                }
            }?.toList()
        )
        // If fullDataFlow held no template, null is passed here as is; needUndo is set to true.
        repository.updateTemplate(newUcdTemplate, needUndo = true)
    }
}
