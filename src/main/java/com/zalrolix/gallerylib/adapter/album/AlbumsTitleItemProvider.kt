/*
 * Binds the type 2 section title. Its text comes from galleryName. The divider and view-all views
 * are shown or hidden according to the item's folder type, unless compact mode hides both.
 */
package com.zalrolix.gallerylib.adapter.album

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.utils.ClarityUtil

class AlbumsTitleItemProvider<T : BaseGalleryBean>(private val compact: Boolean) : BaseItemProvider<T>() {
    override val layoutId: Int get() = R.layout.g_item_albums_title

    override val itemViewType: Int get() = 2

    override fun convert(holder: BaseViewHolder, item: T) {
        ClarityUtil.unMaskViewClarity(holder.itemView)
        holder.getView<AppCompatTextView>(R.id.tv_title).run {
            text = item.galleryName
        }

        if(compact) {
            holder.getView<View>(R.id.divider).visibility = View.GONE
            holder.getView<View>(R.id.tv_view_all).visibility = View.GONE
        } else {
            // Each branch sets visibility explicitly because a recycled holder keeps the previous
            // row's state. The row at position 0 never gets a divider.
            if(holder.adapterPosition == 0) {
                holder.getView<View>(R.id.divider).visibility = View.GONE
            } else {
                holder.getView<View>(R.id.divider).visibility = if(item.showDivider()) View.VISIBLE else View.GONE
            }
            // Only AI and face folders show the view-all link.
            holder.getView<View>(R.id.tv_view_all).visibility = if(item.showViewAll()) View.VISIBLE else View.GONE
        }
    }
}
