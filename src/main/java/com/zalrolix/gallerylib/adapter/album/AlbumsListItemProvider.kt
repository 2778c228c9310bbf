/*
 * Binds a type 3 row that holds a nested RecyclerView of local albums. For a Folder item, its
 * subFolders feed a LocalAlbumListAdapter, which receives this provider's click and width
 * callbacks. The provider also registers itself with GalleryUrlManager while its rows are attached
 * to the window.
 */
package com.zalrolix.gallerylib.adapter.album

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.exp.dp
import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.manager.GalleryUrlManager
import com.zalrolix.gallerylib.widget.HorizontalSpacingItemDecoration

/**
 * Albums list item view provider implementation for list type layout.
 */
class AlbumsListItemProvider<T : BaseGalleryBean>(
    internal val onItemClick: (BaseGalleryBean) -> Unit,
    private val getParentWidth: () -> Int,
    private val getNewDataOnUrlExpired: (getCache: Boolean, data: List<BaseGalleryBean>) ->  List<BaseGalleryBean>?
) : BaseItemProvider<T>(), GalleryUrlManager.UrlExpiredListener {
    override val layoutId: Int get() = R.layout.g_item_albums_list

    override val itemViewType: Int get() = 3

    private val spacingDecoration = HorizontalSpacingItemDecoration(8f.dp.toInt(), true)

    override fun convert(holder: BaseViewHolder, item: T) {
        with(holder.getView<RecyclerView>(R.id.recyclerview)) {
            // Removing first stops a recycled row from stacking the shared decoration and doubling
            // its spacing.
            removeItemDecoration(spacingDecoration)
            addItemDecoration(spacingDecoration)

            if(item is Folder) {
                // The nested adapter is created once per RecyclerView and reused on rebinding; a
                // non-Folder item leaves the nested list unchanged.
                if(adapter == null) {
                    adapter = LocalAlbumListAdapter({ onItemClick(it) }, { getParentWidth() })
                }
                (adapter as? LocalAlbumListAdapter)?.setList(item.subFolders.toMutableList())
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        GalleryUrlManager.addListener(this)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Pairs with the registration made in onViewAttachedToWindow.
        GalleryUrlManager.removeListener(this)
    }

    override fun onUrlExpired(galleryBean: BaseGalleryBean) {
    }
}
