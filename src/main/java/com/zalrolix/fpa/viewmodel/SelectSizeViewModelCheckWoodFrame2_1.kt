package com.zalrolix.fpa.viewmodel

import androidx.compose.material3.internal.StringArgAction
import com.zalrolix.ucd.repository.UCDTemplateRepository

/**
 * Second wood-frame check step: updates the template in [UCDTemplateRepository] with the
 * [frameId] selection and then invokes [onComplete].
 */
suspend fun SelectSizeViewModel.checkWoodFrameSecond(
    onComplete: SelectSizeAction,
    frameId: String,
) {
    // Save frame to repository, then callback
    UCDTemplateRepository.updateCustomConfig(itemId) { StringArgAction(frameId, 21)(it) }
    // Invoked after the repository update finishes, so the next action reads the updated template.
    onComplete.invoke()
}
