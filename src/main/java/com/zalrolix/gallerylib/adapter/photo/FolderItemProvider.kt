/*
 * Binds item view type 3, an album cell that shows the item's thumbnail and name.
 */
package com.zalrolix.gallerylib.adapter.photo

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.utils.ClarityUtil

class FolderItemProvider<T : BaseGalleryBean> : BaseItemProvider<T>() {

    override val itemViewType: Int = 3
    override val layoutId: Int = R.layout.g_item_album

    override fun convert(helper: BaseViewHolder, item: T) {
        // Either view may be missing from the layout, and each is bound only if it is found.
        helper.getViewOrNull<AppCompatImageView>(R.id.img_album)?.let {
            // The thumbnail is center-cropped. The default image shows while it loads, and the
            // folder icon replaces it if the load fails.
            Glide.with(it).load(item.getIconThumbnailPath())
                .centerCrop()
                .placeholder(R.drawable.g_ic_default_image)
                .error(R.drawable.g_ic_default_folder)
                .into(it)
        }
        helper.getViewOrNull<AppCompatTextView>(R.id.tv_album)?.apply {
            text = item.galleryName
            ClarityUtil.unMaskViewClarity(this)
        }
    }
}
