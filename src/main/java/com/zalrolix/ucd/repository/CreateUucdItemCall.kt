/*
 * Forwards every argument, unchanged and in the same order, to
 * UCDApiRepositoryWrapper.createUucdItem and returns its nullable response as is.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.model.CreateUCDTemplateResponse

/**
 * width is an Int but height is a String, and isPublic may be null; none is converted here.
 */
suspend fun createUucdItemCall(title: String, subtitle:String, ownerId: String, width: Int, categoryId: String, height: String, thumbnailUrl: String, previewUrl: String, assetUrl: String, fileName: String, mimeType: String, isPublic: Boolean?, tags: String, language: String, region: String, source: String, folderId: String, extraData: String): CreateUCDTemplateResponse? {
    return UCDApiRepositoryWrapper.createUucdItem(title, subtitle, ownerId, width, categoryId, height, thumbnailUrl, previewUrl, assetUrl, fileName, mimeType, isPublic, tags, language, region, source, folderId, extraData)
}
