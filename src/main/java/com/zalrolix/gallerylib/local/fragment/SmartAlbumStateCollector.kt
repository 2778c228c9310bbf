/*
 * Receives paired smart-album UI state and album path lists, and updates the page with the UI
 * state on every emission.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewModel

import kotlinx.coroutines.flow.FlowCollector

class SmartAlbumStateCollector(private val page: LocalMainPage) :
    FlowCollector<Pair<SmartAlbumViewModel.SmartAlbumUiState, List<String>>> {
    override suspend fun emit(value: Pair<SmartAlbumViewModel.SmartAlbumUiState, List<String>>) {
        val (uiState, newPaths) = value
        page.updateSmartAlbumState(uiState)

        // Only a non-empty path list refreshes those albums; afterwards the view model's albums
        // state, when present, is set to an empty list.
        if (newPaths.isNotEmpty()) {
            page.refreshClickedAlbums(newPaths)
            page.smartAlbumViewModel?.albumsState?.value = emptyList()
        }
    }
}
