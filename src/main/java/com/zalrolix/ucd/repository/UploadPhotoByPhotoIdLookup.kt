/*
 * Reads one stored upload photo entity by photo ID through the local DAO, and the result may be
 * null.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.database.UCDTemplateLocalDataSource
import com.zalrolix.ucd.database.UCDUploadPhotoEntity

internal suspend fun loadUploadPhotoByPhotoId(photoId: String): UCDUploadPhotoEntity? =
    UCDTemplateLocalDataSource.uploadPhotoDao.getPhoto(photoId)
