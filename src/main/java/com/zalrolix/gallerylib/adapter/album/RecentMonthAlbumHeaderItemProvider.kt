/*
 * Item provider for the recent-month album header row, view type 7, that inflates a fixed layout
 * and binds no item data since convert is empty.
 */
package com.zalrolix.gallerylib.adapter.album

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean

class RecentMonthAlbumHeaderItemProvider<T : BaseGalleryBean> : BaseItemProvider<T>() {
    override val itemViewType: Int
        get() = 7
    override val layoutId: Int
        get() = R.layout.g_item_recent_month_album_header

    override fun convert(helper: BaseViewHolder, item: T) {
    }
}
