/*
 * Saves the current template to XML as an auto-save, but only when the state's item id equals the
 * requested one and the item is not already in the cart. It reads the shared full data state once
 * and fetches the upload entities for that cart and item. It then swaps each matched entity's file
 * name onto the photos and passes the result to saveTemplateToXml.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.database.UCDTemplateLocalDataSource
import com.zalrolix.ucd.imageupload.ImageUploadManager

class UCDTemplateRepositoryAutoSaveToXmlFile (
    private val requestedItemId: String?
) {
    suspend fun run() {
        Log.d("UCDTemplateRepository", "autoSaveToXmlFile  2")
        val fullData = UCDTemplateRepository.fullDataState.value
        val template = fullData?.ucdTemplate
        val configurations = fullData?.ucdConfigurations
        val cartId = configurations?.cartId?.toString()
        val itemId = configurations?.itemId
        // If both ids are null they compare equal and the run continues, but nothing is saved
        // later because itemId is null.
        if (requestedItemId != itemId) {
            Log.d("UCDTemplateRepository", "autoSaveToXmlFile item id not match, return")
            return
        }
        if (UCDTemplateLocalDataSource.isInCart(itemId)) {
            Log.d("UCDTemplateRepository", "autoSaveToXmlFile isInCart = true, return")
            return
        }


        // Without both a cart id and an item id, no entities are looked up, so every photo keeps
        // its current file.
        val entities = if (cartId.isNullOrEmpty() || itemId.isNullOrEmpty()) {
            emptyList()
        } else {
            UCDTemplateRepository.getUploadEntities(cartId, itemId)
        }
        // Apply the recorded upload data to every photo that has a matching upload entry
        val updatedTemplate = template?.copy(
            subTemplates = template.subTemplates?.map { subTemplate ->
                subTemplate.copy(
                    photoObjects = subTemplate.photoObjects?.map { photo ->
                        val clientPhotoId = photo.clientPhoto?.id
                        // The first entity whose photoId equals the upload id built from the cart,
                        // item, client photo and photo ids wins; a photo without a client photo id
                        // never matches.
                        val entity = entities.firstOrNull { item ->
                            !cartId.isNullOrEmpty() &&
                            !itemId.isNullOrEmpty() &&
                            !clientPhotoId.isNullOrEmpty() &&
                            item.photoId == ImageUploadManager.generateUploadPhotoId(cartId, itemId, clientPhotoId, photo.id.toString())
                        }
                        if (entity != null) {
                            // Only the file is replaced; all other photo fields stay as they were.
                            photo.copy(file = entity.fname)
                        } else {
                            photo
                        }
                    }
                )
            }
        )
        Log.d("UCDTemplateRepository", "autoSaveToXmlFile  3")
        if (itemId != null) {
            Log.d("UCDTemplateRepository", "autoSaveToXmlFile  4 itemId = $itemId")
            UCDTemplateRepository.saveTemplateToXml(
                itemId = itemId,
                template = updatedTemplate,
                isAutoSaved = true
            )
        }
    }
}
