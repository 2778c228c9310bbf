/*
 * Binds album rows, letting the base adapter fill each row before setting the title.
 */
package com.zalrolix.gallerylib.jallator.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.adapter.album.BaseAlbumAdapter
import com.zalrolix.gallerylib.jallator.bean.Album
import com.zalrolix.gallerylib.util.TimeFormat

class JallatorAlbumAdapter : BaseAlbumAdapter<Album>() {

    override fun convert(holder: BaseViewHolder, item: Album) {
        super.convert(holder, item)
        // Runs after super.convert, so this text replaces whatever the base set for tv_album.
        holder.setText(R.id.tv_album, TimeFormat.normalizeDate(item.galleryName))
    }

}
