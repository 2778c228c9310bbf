/*
 * Finishes the cutout progress display: after a one-second pause it posts 100 as the progress, and
 * one second later it stops the progress.
 */
package com.zalrolix.ucd.fragment

import kotlinx.coroutines.delay

class FinishCutoutProgressAction(
    private val viewModel: UCDDesignViewModel
) {
    suspend fun execute() {
        delay(1_000)
        viewModel.cutoutProgressLive.postValue(100)
        delay(1_000)
        viewModel.stopCutoutProgress()
    }
}
