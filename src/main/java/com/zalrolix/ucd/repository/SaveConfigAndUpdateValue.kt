/*
 * Saves configurations to local storage in a new coroutine and hands the save result, with a label
 * and a tag, to UpsellInlineHelper.p.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.database.UCDTemplateLocalDataSource
import com.zalrolix.ucd.model.UCDConfigurations
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns the launched Job, so the caller does not wait for the save to finish.
 */
internal fun saveConfigAndUpdateValue(scope: CoroutineScope, configurations: UCDConfigurations) = scope.launch {
    val saveResult = UCDTemplateLocalDataSource.saveConfig(configurations)
    com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.p(
        saveResult,
        " saveConfig = saveResult = ",
        "UCDTemplateRepository"
    )
}
