package com.zalrolix.ucd.fragment

import com.zalrolix.fpa.pages.fragment.ActionLambda
import com.zalrolix.ucd.repository.UCDTemplateRepository

/** The item's customer configuration takes the option and orientation chosen on the page. */
suspend fun UcdPdpViewModel.saveOptionAndOrientationToConfig(
    itemId: String,
    block: ActionLambda
) {
    val callback = UcdMultiHandler(this, 5)
    UCDTemplateRepository.updateCustomConfig(itemId) { callback(it) }
    // block runs unconditionally once the configuration is saved.
    block.invoke()
}
