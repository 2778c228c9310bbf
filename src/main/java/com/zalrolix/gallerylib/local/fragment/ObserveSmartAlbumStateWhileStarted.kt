/*
 * While the owner is at least started, pairs the view model's UI state with its albums and pushes
 * each pair into the page.
 */
package com.zalrolix.gallerylib.local.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewModel
import kotlinx.coroutines.flow.combine

internal suspend fun observeSmartAlbumStateWhileStarted(
    owner: LifecycleOwner,
    viewModel: SmartAlbumViewModel,
    page: LocalMainPage,
) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        combine(viewModel.uiStateFlow, viewModel.albumsFlow, ::Pair).collect { (state, albums) ->
            page.updateSmartAlbumState(state)
            if (albums.isNotEmpty()) {
                page.refreshClickedAlbums(albums)
                // Resets albumsState to empty once the page has refreshed its albums; an empty
                // list skips the refresh.
                viewModel.albumsState.value = emptyList()
            }
        }
    }
}
