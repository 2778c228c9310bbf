/*
 * Reads the stored upload-photo entity for a path from localDataSource on the IO dispatcher,
 * keeping the read off the calling thread.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.database.UCDUploadPhotoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UCDTemplateRepository.getUploadPhoto(path: String): UCDUploadPhotoEntity? = withContext(Dispatchers.IO) {
    return@withContext localDataSource.getUploadPhoto(path)
}
