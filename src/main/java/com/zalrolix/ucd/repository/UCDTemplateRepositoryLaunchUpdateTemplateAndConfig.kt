/*
 * Launches a coroutine in the receiver scope that saves a template and its configurations together
 * through the repository's local data source, then logs the save result.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchUpdateTemplateAndConfig(
    newTemplate: UCDTemplate,
    newConfig: UCDConfigurations
) = launch {
    val saveResult = UCDTemplateRepository.localDataSource.updateTemplateAndConfig(newTemplate, newConfig)
    Log.d("UCDTemplateRepository", " saveTemplateToLocal saveResult = $saveResult ")
}
