package com.zalrolix.gallerylib.adapter.album

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.gallerylib.bean.BaseGalleryBean

/**
 * Album view multi item provider.
 * It supports album item and album title item
 *
 * @param T           Album data class deriving from [BaseGalleryBean].
 */
abstract class BaseAlbumProviderMultiAdapter<T: BaseGalleryBean>(compact: Boolean): BaseProviderMultiAdapter<T>(), LoadMoreModule {
    init {
        // Null callbacks give album rows no click callback and keep the XML width.
        addItemProvider(AlbumItemProvider(null, null))
        addItemProvider(AlbumsTitleItemProvider(compact))
    }

    final override fun getItemType(data: List<T>, position: Int): Int {
        return getItemType(data[position])
    }

    abstract fun getItemType(item: BaseGalleryBean): Int

    /**
     * Final, so subclasses cannot bypass the per-provider binding.
     */
    final override fun convert(holder: BaseViewHolder, item: T) {
        super.convert(holder, item)
    }
}
