/*
 * Reads upload photo entities from the local database on the IO dispatcher.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.database.UCDTemplateLocalDataSource
import com.zalrolix.ucd.database.UCDUploadPhotoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * get all upload photos
 */
suspend fun getAllUploadPhoto(userId: String?, uploadType: String?): List<UCDUploadPhotoEntity> = withContext(Dispatchers.IO) {
    // userId and uploadType go to the DAO unchanged, nulls included.
    UCDTemplateLocalDataSource.uploadPhotoDao.getAllUploadPhotos(userId, uploadType)
}
