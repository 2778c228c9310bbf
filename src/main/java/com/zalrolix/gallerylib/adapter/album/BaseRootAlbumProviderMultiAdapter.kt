/*
 * Multi-type album adapter base with load-more support: its init block registers seven item
 * providers, and getItemType hands each row's bean to the subclass's resolveItemType to pick the
 * provider.
 */
package com.zalrolix.gallerylib.adapter.album

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.local.fragment.LocalMainPageEventHandler

abstract class BaseRootAlbumProviderMultiAdapter<T : BaseGalleryBean> : BaseProviderMultiAdapter<T>(), LoadMoreModule {
    var selectedPosition: Int = -1

    /**
     * Must be set before any albums-list click, since that provider's callback reads this lateinit
     * property.
     */
    open lateinit var onItemSelected: LocalMainPageEventHandler

    init {
        addItemProvider(AlbumItemProvider(null, null))
        addItemProvider(AlbumsTitleItemProvider(false))
        // Width falls back to 0 while no RecyclerView is attached.
        addItemProvider(AlbumsListItemProvider({ onItemSelected(it) }, { recyclerViewOrNull?.width ?: 0 }, { _, _ -> null }))
        addItemProvider(AlbumsViewAllItemProvider())
        addItemProvider(AlbumOtherItemProvider())
        addItemProvider(AlbumsHeaderItemProvider())
        addItemProvider(RecentMonthAlbumHeaderItemProvider())
    }

    override fun getItemType(data: List<T>, position: Int): Int {
        return resolveItemType(data[position])
    }

    abstract fun resolveItemType(item: BaseGalleryBean): Int

    override fun convert(holder: BaseViewHolder, item: T) {
        super.convert(holder, item)
    }


}
