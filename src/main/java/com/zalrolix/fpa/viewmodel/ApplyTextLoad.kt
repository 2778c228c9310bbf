/*
 * Writes the text into the pending upgrade at index through the repository; any exception is
 * swallowed and the slot keeps its value.
 */
package com.zalrolix.fpa.viewmodel

import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.repository.UCDTemplateRepository

suspend fun applyTextLoad(viewModel: SelectSizeViewModel, index: Int, text: TextObject) {
    runCatching {
        viewModel.pendingUpgrades[index].value = UCDTemplateRepository.updateText(text, viewModel.pendingUpgrades[index].value)
    }
}
