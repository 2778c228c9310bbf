/*
 * Saves a template and its configurations through the local data source, in a coroutine launched
 * on the caller's scope, without updating any repository flow.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class UpdateQtyToConfigNoEmitLambda(
    private val template: UCDTemplate,
    private val configurations: UCDConfigurations?
) {
    operator fun invoke(scope: CoroutineScope): Job {
        // The returned Job lets the caller join or cancel the save.
        return scope.launch {
            UCDTemplateRepository.localDataSource.updateTemplateAndConfig(template, configurations)
        }
    }
}
