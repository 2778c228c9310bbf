/*
 * Decides whether every photo slot in the cached template for the given item is either filled by a
 * file or has finished uploading. It gathers one photo per group plus all ungrouped photos, fails
 * if any has neither a file nor a client photo id, and otherwise asks the local data source about
 * the client-photo uploads.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.imageupload.ImageUploadManager
import com.zalrolix.ucd.model.PhotoObject

internal suspend fun UCDTemplateRepository.checkAllPhotoUploadComplete(itemId: String): Boolean {
    val cacheData = cachedData.value
    val ucdTemplate = cacheData?.ucdTemplate
    val ucdConfigurations = cacheData?.ucdConfigurations
    // A missing cache or configuration also lands here, since the non-null itemId never equals
    // null.
    if (itemId != ucdConfigurations?.itemId) {
        Log.d("UCDTemplateRepository", "checkAllPhotoUploadComplete itemId not match")
        return false
    }
    val selectedPhotoList = mutableListOf<PhotoObject>()
    // Only the first photo of each positive groupId is kept, so in a group of A with no file and B
    // with a file, only A is judged; a negative groupId falls into neither list.
    ucdTemplate?.subTemplates?.forEach { subTemplate ->
        // Grouped photos count once per group
        subTemplate.photoObjects
            ?.filter { photoObject -> (photoObject.groupId ?: 0) > 0 }
            ?.distinctBy { it.groupId }
            ?.let { selectedPhotoList.addAll(it) }
        // Ungrouped photos count individually
        subTemplate.photoObjects
            ?.filter { it.groupId == null || it.groupId == 0 }
            ?.let { selectedPhotoList.addAll(it) }
    }

    val haveNotSelectedPhoto = selectedPhotoList.any { photoObject ->
        photoObject.file.isNullOrEmpty() && photoObject.clientPhoto?.id.isNullOrEmpty()
    }

    if (haveNotSelectedPhoto) {
        Log.d("UCDTemplateRepository", "checkAllPhotoUploadComplete haveNotSelectedPhoto = true")
        return false
    }

    // Photos with a file are skipped, leaving those known only by a client photo id; a missing
    // cart or item id becomes an empty string in the generated id.
    val selectedPhotoIdList = selectedPhotoList
        .filter { photoObject ->
            photoObject.file.isNullOrEmpty() && photoObject.clientPhoto?.id.isNullOrEmpty().not()
        }
        .map { photoObject ->
            ImageUploadManager.generateUploadPhotoId(
                ucdConfigurations?.cartId?.toString() ?: "",
                ucdConfigurations?.itemId ?: "",
                photoObject.clientPhoto?.id ?: "",
                photoObject.id.toString()
            )
        }
    // With nothing left to upload, every slot is already satisfied.
    if (selectedPhotoIdList.isEmpty()) {
        Log.d("UCDTemplateRepository", "checkAllPhotoUploadComplete selectedPhotoIdList isNullOrEmpty = true")
        return true
    }
    return localDataSource.isAllUploadComplete(selectedPhotoIdList).apply {
        Log.d("UCDTemplateRepository", "checkAllPhotoUploadComplete isAllUploadComplete = $this")
    }
}
