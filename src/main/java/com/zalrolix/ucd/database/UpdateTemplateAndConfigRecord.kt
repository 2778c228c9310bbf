/*
 * Saves a template and its configuration together. The template JSON goes to the item's
 * "ucd_template" file and the configuration JSON to its "ucd_config" file. One DAO call then
 * updates both the template row and the config row, and its Int result is returned. The item id
 * for both files and both rows comes from the configuration, not from the template.
 */
package com.zalrolix.ucd.database

import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate

/**
 * Method is used to save template and configuration to file and database.
 */
suspend fun updateTemplateAndConfigRecord(
    template: UCDTemplate,
    configurations: UCDConfigurations
): Int {
    // 1. Save to file
    val templateStr = template.toJson() ?: ""
    val itemId = configurations.itemId ?: ""
    // Taken from configurations.cartId, so both rows get the same cart id.
    val templateId: String = configurations.cartId?.toString() ?: ""
    UCDDatabase.writeFile(itemId, templateStr, "ucd_template")

    val configurationsStr = GSONUtil.getGsonInstance().toJson(configurations)
    UCDDatabase.writeFile(itemId, configurationsStr, "ucd_config")

    // 2. Save to database
    return UCDTemplateLocalDataSource.templateDao.updateTemplateWithConfig(
        UCDTemplateUpdateEntity(
            itemId = itemId,
            designId = configurations.designId?.toString() ?: "",
            saveTimes = template.saveTimes ?: 0,
            lastUpdateTime = System.currentTimeMillis(),
            isOriginal = true,
            isInCart = template.isInCart ?: false,
            cartId = templateId
        ),
        UCDConfigEntity(
            itemId = itemId,
            zOrder = "",
            designId = configurations.designId?.toString() ?: "",
            designVersion = configurations.designVersion ?: "",
            cartId = configurations.cartId?.toString() ?: "",
            clientLocalItemVersion = configurations.clientLocalData?.itemVersion ?: 2
        )
    )
}
