/*
 * Registers AlbumItemProvider and YearAlbumItemProvider with the same click and width callbacks,
 * wrapped in lambdas so that each call reads the current width. Subclasses choose each position's
 * view type from its item through getItemType(item).
 */
package com.zalrolix.gallerylib.adapter.album

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.zalrolix.gallerylib.bean.BaseGalleryBean

/**
 * Album list item click adapter implementation
 */
abstract class AlbumListAdapter<T: BaseGalleryBean>(private val onItemClick: (BaseGalleryBean) -> Unit, @JvmField val getParentWidth: () -> Int)
    : BaseProviderMultiAdapter<T>() {

    init {
        addItemProvider(AlbumItemProvider({ onItemClick(it) }, { getParentWidth() }))
        addItemProvider(YearAlbumItemProvider({ onItemClick(it) }, { getParentWidth() }))
    }

    final override fun getItemType(data: List<T>, position: Int): Int {
        return getItemType(data[position])
    }

    abstract fun getItemType(item: BaseGalleryBean): Int
}
