/*
 * Supplies the header row for view type 6: it inflates a fixed layout and binds nothing, so the
 * item's data never affects it.
 */
package com.zalrolix.gallerylib.adapter.album

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean

class AlbumsHeaderItemProvider<T : BaseGalleryBean> : BaseItemProvider<T>() {
    override val layoutId: Int get() = R.layout.g_item_albums_header

    override val itemViewType: Int get() = 6

    override fun convert(holder: BaseViewHolder, item: T) {
    }
}
