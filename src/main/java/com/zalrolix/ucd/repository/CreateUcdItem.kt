/*
 * Creates a UCD item for a cart through the service and returns the response without storing
 * anything locally; any exception is printed and returns null.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.network.UCDApiStores

internal suspend fun UCDTemplateRepository.createUcdItem(
    itemId: String,
    cartId: String,
    properties: LinkedHashMap<String, String>?,
    userId: String,
    height: Int,
    title: String,
    productCode: String,
    previewUri: String,
    editorId: String,
): CreateUCDTemplateResponse? = try {
    val ucdApiStores = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
    // previewUri fills two arguments, constant zeros sit on either side of userId, null is passed
    // just before editorId, and a null properties map is sent as empty.
    val createUCDTemplateResponse = ucdApiStores.createUcdItem(
        itemId,
        cartId,
        properties.orEmpty(),
        0,
        userId,
        0,
        height,
        title,
        productCode,
        previewUri,
        previewUri,
        null,
        editorId
    )
    createUCDTemplateResponse
} catch (e: Exception) {
    e.printStackTrace()
    null
}
