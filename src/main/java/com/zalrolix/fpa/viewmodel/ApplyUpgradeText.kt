/*
 * Replaces upgradeData with the repository's text-updated copy; exceptions are swallowed, leaving
 * upgradeData unchanged.
 */
package com.zalrolix.fpa.viewmodel

import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.repository.UCDTemplateRepository

suspend fun applyUpgradeText(viewModel: SelectSizeViewModel, text: TextObject) {
    runCatching {
        viewModel.upgradeData.value = UCDTemplateRepository.updateText(text, viewModel.upgradeData.value)
    }
}
