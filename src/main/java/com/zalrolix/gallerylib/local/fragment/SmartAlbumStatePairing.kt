/*
 * Transform for combine: it wraps the latest UI state and path list in a Pair, unchanged, so the
 * collector can destructure them.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewModel

class SmartAlbumStatePairing : suspend (SmartAlbumViewModel.SmartAlbumUiState, List<String>) -> Pair<SmartAlbumViewModel.SmartAlbumUiState, List<String>> {
    override suspend fun invoke(
        value: SmartAlbumViewModel.SmartAlbumUiState,
        path: List<String>
    ): Pair<SmartAlbumViewModel.SmartAlbumUiState, List<String>> {
        return Pair(value, path)
    }
}
