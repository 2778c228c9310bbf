/*
 * Wraps a flow collector so each emitted album result is logged with its album count before being
 * passed on unchanged.
 */
package com.zalrolix.gallerylib.smartalbum

import com.alnoro.wrenda.commonlibrary.tools.Log

internal class GetSmartAlbumsCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<SmartAlbumResult>,
) : kotlinx.coroutines.flow.FlowCollector<SmartAlbumResult> {
    override suspend fun emit(value: SmartAlbumResult) {
        Log.d("SmartAlbumRepository", "getSmartAlbums: Emitting ${value.albums.size} albums")
        collector.emit(value)
    }
}
