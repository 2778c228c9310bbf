/*
 * Uploads a thumbnail built for key from url. On a non-null response, it applies that same
 * response to the thumbnail of each linked cart item other than key, creating each thumbnail
 * first. It returns key's updated thumbnail, or null when the upload gives nothing or key has no
 * thumbnail entry.
 */
package com.zalrolix.common

import com.zalrolix.fplib.upload.imageupload.ImageUploadRepository
import com.zalrolix.fplib.upload.imageupload.UploadPhoto

internal fun uploadPreviewPhotoScope(key: String, url: String): UploadPhoto? {
    ImageUploadRepository.startUpload(
        MDProductJsonManager.InnerThumbnailManager.createThumbnailPhoto(
            key,
            url
        )
    )?.let {
        if (MDProductJsonManager.getLinkedCartItemIds(key).isNotEmpty()) {
            // Key is excluded here because its thumbnail is updated separately below.
            val toUpdateItemDataIds = MDProductJsonManager.getLinkedCartItemIds(key).filter { itemId -> itemId != key }
            toUpdateItemDataIds.forEach { itemId ->
                MDProductJsonManager.InnerThumbnailManager.createThumbnailPhoto(itemId, url)
                MDProductJsonManager.InnerThumbnailManager.thumbnailByProductId[itemId]
                    ?.let { thumbnailPhoto ->
                        MDProductJsonManager.InnerThumbnailManager.updateUploadPhoto(
                            thumbnailPhoto,
                            it
                        )
                    }
            }
        }
        MDProductJsonManager.InnerThumbnailManager.thumbnailByProductId[key]?.let { thumbnailPhoto ->
            MDProductJsonManager.InnerThumbnailManager.updateUploadPhoto(
                thumbnailPhoto,
                it
            )
            return thumbnailPhoto
        }
    }
    return null
}
