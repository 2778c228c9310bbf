/*
 * A single-layout adapter with load-more support that binds every row from g_item_album: a
 * centre-cropped Glide thumbnail and the album name. Each view is looked up with getViewOrNull and
 * skipped when missing, so a row whose layout lacks either id is still bound without failing.
 */
package com.zalrolix.gallerylib.adapter.album

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.utils.ClarityUtil

abstract class BaseAlbumAdapter<T: BaseGalleryBean> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.g_item_album), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: T) {
        val imgAlbum = holder.getViewOrNull<AppCompatImageView>(R.id.img_album)
        if(imgAlbum != null) {
            Glide.with(context)
                .load(item.getIconThumbnailPath())
                .centerCrop()
                .placeholder(R.drawable.g_ic_default_image)
                .error(R.drawable.g_ic_default_folder)
                .into(imgAlbum)
        }

        val textAlbum = holder.getViewOrNull<AppCompatTextView>(R.id.tv_album)
        if(textAlbum != null) {
            val galleryName = item.galleryName
            // An empty name falls back to the untitled-album string.
            textAlbum.text = if (galleryName.isEmpty()) R.string.g_untitled_album.resToString() else galleryName
            ClarityUtil.unMaskViewClarity(textAlbum)
        }
    }
}
