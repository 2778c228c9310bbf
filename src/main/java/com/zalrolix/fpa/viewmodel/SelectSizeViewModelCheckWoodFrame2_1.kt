package com.zalrolix.fpa.viewmodel

import com.zalrolix.ucd.repository.UCDTemplateRepository

/**
 * Second wood-frame check step: clears the [frameId] upsell's selection (with its mat and frame
 * choices) in the item's customer config in [UCDTemplateRepository], then invokes [onComplete].
 */
suspend fun SelectSizeViewModel.checkWoodFrameSecond(
    onComplete: SelectSizeAction,
    frameId: String,
) {
    // Save frame to repository, then callback
    UCDTemplateRepository.updateCustomConfig(itemId) { config ->
        config.upsellings?.firstOrNull { it.upsellKey == frameId }?.apply {
            selected = false
            mat = false
            matColor = null
            matBorder = null
            woodFrame = null
        }
    }
    // Invoked after the repository update finishes, so the next action reads the updated template.
    onComplete.invoke()
}
