/*
 * Writes a template's JSON to its "ucd_template" file, then updates its database row with save
 * count, current time and cart state, marking it non-original with an empty design id, and returns
 * the DAO's Int result.
 */
package com.zalrolix.ucd.database

import com.zalrolix.ucd.model.UCDTemplate

suspend fun updateTemplateRecord(template: UCDTemplate): Int {
    val itemId = template.itemId ?: ""
    val json = template.toJson()
    UCDDatabase.writeFile(itemId, json, "ucd_template")

    return UCDTemplateLocalDataSource.templateDao.updateTemplate(
        UCDTemplateUpdateEntity(
            itemId = template.itemId ?: "",
            designId = "",
            saveTimes = template.saveTimes ?: 0,
            lastUpdateTime = System.currentTimeMillis(),
            isOriginal = false,
            isInCart = template.isInCart ?: false,
            cartId = template.cartId ?: ""
        )
    )
}
