/*
 * Launches a coroutine that writes a template and its configuration to the local data source and
 * passes the resulting Long to the callback.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.database.UCDTemplateLocalDataSource
import com.zalrolix.ucd.model.UCDFullData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun CoroutineScope.saveTemplateToLocal(
    templateId: String,
    fullData: UCDFullData?,
    isInsert: Boolean,
    callback: (Long) -> Unit
): Job =
    launch {
        val templateSave = fullData?.ucdTemplate
        val configurationSave = fullData?.ucdConfigurations
        // Null full data passes null for both parts, and isInsert is forwarded unchanged.
        val saveResult: Long = UCDTemplateLocalDataSource.insertOrReplaceTemplateAndConfig(templateId, templateSave, configurationSave, isInsert)
        
        Log.d("UCDTemplateRepository", " saveTemplateToLocal saveResult = $saveResult ")
        
        callback(saveResult)
    }
