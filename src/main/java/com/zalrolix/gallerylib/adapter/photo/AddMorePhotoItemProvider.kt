/*
 * Registers the cell for item view type 4 with the add-more layout; convert sets nothing, so each
 * such cell shows the layout exactly as inflated.
 */
package com.zalrolix.gallerylib.adapter.photo

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean

class AddMorePhotoItemProvider<T : BaseGalleryBean> : BaseItemProvider<T>() {

    override val itemViewType: Int = 4
    override val layoutId: Int = R.layout.g_item_add_more_photo

    override fun convert(helper: BaseViewHolder, item: T) {

    }

}
