/*
 * Hands an id and an OrientationActionLambda callback to the repository's updateCustomConfig,
 * which does the update and any use of the callback.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.fpa.pages.fragment.OrientationActionLambda

internal class UpdateCustomConfig(
    private val viewModel: UCDDesignViewModel,
    private val id: String,
    private val callback: OrientationActionLambda
) {
    suspend fun run() {
        val repository = viewModel.repository
        repository.updateCustomConfig(id, callback)
    }
}
