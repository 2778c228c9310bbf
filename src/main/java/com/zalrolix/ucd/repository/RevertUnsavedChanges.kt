/*
 * Writes the repository's fullDataFlow template and configurations back to local storage as an
 * existing template, returning the insert result, or null when the flow holds no value.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.database.UCDTemplateLocalDataSource

internal suspend fun revertUnsavedChanges(): Long? {
    return UCDTemplateRepository.fullDataFlow.value?.let { templateFull ->
        UCDTemplateLocalDataSource.insertOrReplaceTemplateAndConfig(
            path = "",
            template = templateFull.ucdTemplate,
            config = templateFull.ucdConfigurations,
            isNewTemplate = false,
        )
    }
}
