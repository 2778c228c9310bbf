/*
 * Reads item_id from the template's product JSON under params.uucd_properties and queries the
 * local template store with it. When both the template and its configurations are present, it
 * stores them as MDProductJsonManager.ucdFullData; otherwise it returns without changing anything.
 */
package com.zalrolix.common

import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.repository.UCDTemplateRepository

internal suspend fun cacheTempUcdData(templateId: String) {
    var itemId = ""
    MDProductJsonManager.productJsonMap[templateId]?.optJSONObject("params")?.optJSONObject("uucd_properties")?.let {
        itemId = it.optString("item_id")
    }
    val templateData = UCDTemplateRepository.localDataSource.queryTemplateData(itemId) ?: return
    (templateData.ucdTemplate ?: return).let {
        (templateData.ucdConfigurations
            ?: return).apply {
            MDProductJsonManager.ucdFullData = UCDFullData(it, this)
        }
    }
}
