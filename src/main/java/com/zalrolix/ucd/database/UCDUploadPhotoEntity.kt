/*
 * One uploaded photo row tied to a cart and an item; the signed URLs and the preview path may be
 * null.
 */
package com.zalrolix.ucd.database

import androidx.room.Entity

@Entity
class UCDUploadPhotoEntity(
    val cartId: String,
    val itemId: String,
    val photoId: String,
    val fname: String,
    val signedUrl: String?,
    val thumbSignedUrl: String?,
    val thumbWebSignedUrl: String?,
    val uploadTime: String,
    val saveTime: Long,
    val previewPath: String?
)
