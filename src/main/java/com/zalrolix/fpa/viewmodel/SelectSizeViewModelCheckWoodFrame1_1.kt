package com.zalrolix.fpa.viewmodel

import com.zalrolix.ucd.repository.UCDTemplateRepository

/**
 * First wood-frame check step: updates the design's customer config in [UCDTemplateRepository] with the
 * [frameId] / [options] selection and then invokes [onComplete].
 */
suspend fun SelectSizeViewModel.checkWoodFrameFirst(
    onComplete: SelectSizeAction,
    frameId: String,
    options: List<Any>?,
) {
    // Save frame+option to repository, then callback
    UCDTemplateRepository.updateCustomConfig(itemId) { RoomStatementFunction(frameId, options.orEmpty(), 0)(it) }
    // Runs only after updateTemplate returns, so the callback sees the saved frame selection.
    onComplete.invoke()
}
