/*
 * Pairs smart-album UI state with album paths and hands each pair to the collector.
 */
package com.zalrolix.gallerylib.local.fragment

import kotlinx.coroutines.flow.combine

class SmartAlbumStateObservation(private val page: LocalMainPage) {
    suspend fun invoke() {
        // combine emits nothing until both flows have a value, then emits the latest pair whenever
        // either flow changes.
        page.smartAlbumViewModel?.let { viewModel ->
            viewModel.uiStateFlow.combine(
                viewModel.albumsFlow,
                SmartAlbumStatePairing()
            ).collect(SmartAlbumStateCollector(page))
        }
    }
}
