/*
 * Launches a coroutine in the receiver scope that saves just the template through the local data
 * source and logs the result, returning the launched Job.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.model.UCDTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchUpdateTemplateAndUpdateValue(newTemplate: UCDTemplate) = launch {
    val saveResult = UCDTemplateRepository.localDataSource.updateTemplate(newTemplate)
    Log.d("UCDTemplateRepository", " saveTemplate = saveResult = $saveResult ")
}
