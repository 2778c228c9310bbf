/*
 * Continue handler for the upgrades page. Unless the page was opened to edit from the cart, it
 * tracks an upgrade_click event with the current option id. It then asks the view model to save
 * and go on for the page's item.
 */
package com.zalrolix.fpa.pages.fragment

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.ucd.repository.UCDTemplateRepository

internal class UpgradesContinueAction(private val fragment: UpgradesFragment): () -> Unit {
    override fun invoke() {

        val pageConfig = fragment.pageConfig
        if (pageConfig == null || !pageConfig.isEditFromCart) {
            val currentSelected = UCDTemplateRepository.getCurrentConfigurations()
            val optionId = currentSelected?.customerConfig?.options?.optionId
            // The option id is inserted as is, e.g. 12 gives {"option_id":"12"}, and a null id
            // becomes the text null.
            val optionIdString = "{\"option_id\":\"${optionId}\"}"
            TrackRepository.trackEventWithScreenParams("upgrade_click", null, optionIdString)
        }

        val itemId = fragment.pageConfig?.itemId ?: ""
        fragment.viewModel.saveAndGoNext(fragment, itemId)
    }
}
