/*
 * Resets failed photo uploads. The distinct files of the failed photos are first deleted through
 * the upload photo DAO. Then each distinct item ID is processed in turn. Its stored template gets
 * generateAdditionalParam applied, and every photo whose file is among the failed files gets
 * resetUploadStatus. The result is saved either through the repository or straight to the local
 * data source.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.database.UCDTemplateLocalDataSource
import com.zalrolix.ucd.model.FailedPhoto

internal suspend fun resetFailedPhotosUploadStatus(failedPhotos: List<FailedPhoto>?) {
    // A null list becomes an empty file list, and deletePhotos is still called with it.
    val failedFiles = failedPhotos?.mapNotNull { it.file }?.distinct() ?: emptyList()
    UCDTemplateLocalDataSource.uploadPhotoDao.deletePhotos(failedFiles)
    // Items with no stored template data are skipped, and photos whose file did not fail are kept
    // as they are.
    failedPhotos?.mapNotNull { it.itemId }?.distinct()?.forEach { itemId ->
        UCDTemplateLocalDataSource.queryTemplateData(itemId)?.let { data ->
            data.copy(
                ucdTemplate = data.ucdTemplate?.generateAdditionalParam(data.ucdConfigurations)
            )
        }?.let { data ->
            val template = data.ucdTemplate?.copy(
                subTemplates = data.ucdTemplate?.subTemplates?.map { subTemplate ->
                    subTemplate.copy(
                        photoObjects = subTemplate.photoObjects?.map { photo ->
                            if (photo.file in failedFiles) photo.resetUploadStatus() else photo
                        }
                    )
                }
            )
            data.copy(ucdTemplate = template)
        }?.ucdTemplate?.let { template ->
            // The template currently being edited also refreshes the in-memory value
            if (itemId == UCDTemplateRepository.currentFullData.value?.ucdTemplate?.itemId) {
                UCDTemplateRepository.updateTemplateAndUpdateValue(template, needUpdate = true)
            } else {
                UCDTemplateLocalDataSource.updateTemplate(template)
            }
        }
    }
}
