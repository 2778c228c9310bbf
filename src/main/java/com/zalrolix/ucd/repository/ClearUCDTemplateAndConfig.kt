/*
 * Delegates clearing the stored template and configuration to the local data source.
 */
package com.zalrolix.ucd.repository

internal suspend fun UCDTemplateRepository.clearUCDTemplateAndConfig() {
    localDataSource.clearUCDTemplateAndConfig()
}
