package com.zalrolix.gallerylib.smartalbum

import com.alnoro.wrenda.commonlibrary.tools.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn

// Forwards every result of the freshly built smart album flow (run on IO) to this collector
suspend inline fun FlowCollector<SmartAlbumResult>.collectSmartAlbums(
    repository: SmartAlbumRepository,
    photos: List<SmartAlbumPhoto>
) {
    // flowOn moves only the upstream work to IO. emit runs in the collector's own context, which
    // Flow requires.
    Log.d("SmartAlbumRepository", "getSmartAlbums: Loading fresh data")
    repository.getSmartAlbums(photos)
        .flowOn(Dispatchers.IO)
        .collect { emit(it) }
}
