/*
 * Binds a type 5 row that shows an icon chosen by getIconRes and the item's galleryName as text.
 */
package com.zalrolix.gallerylib.adapter.album

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean

class AlbumOtherItemProvider<T : BaseGalleryBean> : BaseItemProvider<T>() {
    override val layoutId: Int get() = R.layout.g_item_album_other

    override val itemViewType: Int get() = 5

    override fun convert(holder: BaseViewHolder, item: T) {
        holder.getView<AppCompatImageView>(R.id.img_album_icon).run {
            // getIconRes returns 0 for any item that is not a screenshots, downloads or documents
            // Folder of FOLDER_TYPE_OTHER.
            setImageResource(item.getIconRes())
        }
        holder.getView<AppCompatTextView>(R.id.tv_album_name).run {
            text = item.galleryName
        }
    }
}
