/*
 * Creates an item tied to a group through the UCD service and, when the response carries both
 * template and configuration, stores them locally under realUcdDB. Any exception, including one
 * from storing after the service call succeeded, is printed and returns null.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.network.UCDApiStores

internal suspend fun UCDTemplateRepository.createItemWithGroupItem(
    itemId: String,
    groupId: String,
    parentItemId: String,
    width: Int,
    height: Int,
    title: String,
    productCode: String,
    properties: LinkedHashMap<String, String>?,
    userId: String,
    designUrl: String,
    realUcdDB: String
): CreateUCDTemplateResponse? = try {
    val ucdApiStores = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
    // designUrl fills two arguments, a constant 0 precedes parentItemId, and a null properties map
    // is sent as empty.
    val createUCDTemplateResponse = ucdApiStores.createItemWithGroupItem(
        itemId,
        groupId,
        0,
        parentItemId,
        width,
        height,
        title,
        productCode,
        properties.orEmpty(),
        userId,
        designUrl,
        designUrl
    )
    val ucdTemplate = createUCDTemplateResponse?.ucdData
    val configurations = createUCDTemplateResponse?.ucdConfig
    // A response with only one of the two parts is returned without being stored.
    if (ucdTemplate != null && configurations != null) {
        insertTemplateAndConfig(
            realUcdDB,
            ucdTemplate,
            configurations,
            true
        )
    }
    createUCDTemplateResponse
} catch (e: Exception) {
    e.printStackTrace()
    null
}
