/*
 * Applies the chosen size upgrade and moves on: a selected row's pending template and
 * configurations replace the repository's current ones, then the flow either adds the item to the
 * cart, or tracks the click, opens options and optionally finishes the activity.
 */
package com.zalrolix.fpa.viewmodel

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.repository.UCDTemplateRepository

suspend fun SelectSizeViewModel.doNext(addToCart: Boolean, fragment: FPABaseFragment, finish: Boolean) {
    // Step 1: Switch to selected upgrade
    if (selectedIndex.value >= 0) {
        val configurations = UCDTemplateRepository.currentConfigurations()
        val previousOptionId: String? = configurations?.customerConfig?.options?.optionId
        val option = uiData.selectInfo[selectedIndex.value].optionId
        val fullData: UCDFullData? = pendingUpgrades[selectedIndex.value].value
        // The in-cart flag is copied only when the option changes, while the template swap below
        // runs either way, even with null data.
        if (previousOptionId != option) {
            val config2 = UCDTemplateRepository.currentConfigurations()
            if (config2 != null && config2.hasExtraTemplateData()) {
                UCDTemplateRepository.updateCustomConfig(itemId) { it.options?.optionId = option }
            }
            val template = UCDTemplateRepository.currentTemplate()
            val inCart = template?.isInCart ?: false
            fullData?.ucdTemplate?.isInCart = inCart
        }
        UCDTemplateRepository.updateTemplateAndConfig(fullData?.ucdTemplate, fullData?.ucdConfigurations)
    }
    // Step 2: Track
    if (!addToCart && !isHangingOptions) {
        val configurations2 = UCDTemplateRepository.currentConfigurations()
        val item = configurations2?.customerConfig?.options?.optionId
        // The id goes in unquoted, so a missing optionId is written as null.
        val track = "{\"option_id\":$item}"
        TrackRepository.trackEventWithOptions("select_size_click", track, null, null)
    }
    if (addToCart) {
        // After a cart attempt, options are never opened and the activity is not finished.
        runCatching { fragment.addItemToCartOrLogin() }
            .onFailure { handleError(it) }
            .onSuccess { hideLoading() }
        return
    }
    hideLoading()
    openOptions(fragment)
    if (finish) {
        fragment.requireActivity().finish()
    }
}
