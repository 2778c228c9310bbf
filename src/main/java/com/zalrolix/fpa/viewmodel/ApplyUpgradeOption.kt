/*
 * Saves the template and configurations, stores the chosen option id on the item's custom config,
 * hides loading, tracks the click, opens options and then finishes the hosting activity.
 */
package com.zalrolix.fpa.viewmodel

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.repository.UCDTemplateRepository

suspend fun applyUpgradeOption(viewModel: SelectSizeViewModel, data: UCDFullData, optionId: String, fragment: FPABaseFragment) {
    UCDTemplateRepository.updateTemplateAndConfig(data.ucdTemplate, data.ucdConfigurations)
    // The safe call makes this a no-op when options is null, so no option id is stored then.
    UCDTemplateRepository.updateCustomConfig(viewModel.itemId) { it.options?.optionId = optionId }
    viewModel.hideLoading()
    TrackRepository.trackEventWithScreenParams("select_size_click", null, "{\"option_id\":${optionId}}")
    viewModel.openOptions(fragment)
    fragment.requireActivity().finish()
}
