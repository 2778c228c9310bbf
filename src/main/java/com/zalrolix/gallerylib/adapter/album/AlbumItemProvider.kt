/*
 * Binds a type 0 grid cell for an album item. onCreateViewHolder inflates the cell and, when a
 * positive parent width is known, sizes it to one column. convert loads the thumbnail with Glide
 * and fills in the name. onClick passes the tapped item to the optional callback. Either
 * constructor callback may be null: a null width callback turns off sizing, and a null click
 * callback turns off click forwarding.
 */
package com.zalrolix.gallerylib.adapter.album

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.provider.BaseItemProvider
import android.view.LayoutInflater
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.exp.dp
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.local.config.LocalConfig
import com.zalrolix.utils.ClarityUtil

class AlbumItemProvider<T : BaseGalleryBean>(private val onItemClick: ((BaseGalleryBean) -> Unit)?, private val onGetWidth: (() -> Int)?) : BaseItemProvider<T>() {
    override val layoutId: Int get() = R.layout.g_item_album

    override val itemViewType: Int get() = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.g_item_album, parent, false)
        // A missing callback gives -1, and any result of zero or less leaves the inflated layout
        // params as they are.
        val parentWidth = onGetWidth?.invoke() ?: -1
        if (parentWidth > 0) {
            // Split the parent width, less 48dp, between the album columns
            val width = (parentWidth - 48f.dp.toInt()) / LocalConfig.getAlbumColumnCount()
            itemView.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return BaseViewHolder(itemView)
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        Glide.with(context)
            .load(item.getIconThumbnailPath())
            .centerCrop()
            .placeholder(R.drawable.g_ic_default_image)
            .into(holder.getView<ImageView>(R.id.img_album))

        val textGalleryName = holder.getView<AppCompatTextView>(R.id.tv_album)
        val galleryName = item.galleryName
        // An empty name shows the untitled-album string instead.
        textGalleryName.text = if (galleryName.isEmpty()) R.string.g_untitled_album.resToString() else galleryName
        ClarityUtil.unMaskViewClarity(textGalleryName)
    }

    override fun onClick(holder: BaseViewHolder, view: View, data: T, position: Int) {
        super.onClick(holder, view, data, position)
        // Runs after the base click handling; nothing more happens when no callback was given.
        onItemClick?.invoke(data)
    }
}
