/*
 * Lists tags by displayName and marks as selected the one equal to selectedTag.
 */
package com.zalrolix.gallerylib.adapter.album

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R

/**
 * Album adapter to show available tags
 * @property selectedTag tag shown as selected
 */
open class BaseAlbumTagAdapter<T: AlbumTag>() : BaseQuickAdapter<T, BaseViewHolder>(R.layout.g_item_album_tag) {
    /**
     * Setting this triggers no refresh; rows change only when they are bound again.
     */
    var selectedTag: AlbumTag? = null

    final override fun convert(holder: BaseViewHolder, item: T) {
        holder.getView<AppCompatTextView>(R.id.tv_tag).apply {
            text = item.displayName
            // A null selectedTag selects nothing.
            isSelected = selectedTag == item
        }
    }
}
