/*
 * Fallback provider for view type -1: it inflates g_item_unknown and binds nothing, so an item
 * routed here shows only the static layout.
 */
package com.zalrolix.gallerylib.adapter.photo

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean

class UnknownItemProvider<T : BaseGalleryBean> : BaseItemProvider<T>() {
    override fun convert(helper: BaseViewHolder, item: T) {
    }

    override val layoutId: Int
        get() = R.layout.g_item_unknown
    override val itemViewType: Int
        get() = -1

}
