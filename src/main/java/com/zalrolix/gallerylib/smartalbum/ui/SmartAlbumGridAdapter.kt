/*
 * ListAdapter for the smart album grid that compares items with whatever DiffUtil callback the
 * caller supplies. Each cell inflates the album item layout and binds through SmartAlbumViewHolder
 * with the shared addressInfo.
 */
package com.zalrolix.gallerylib.smartalbum.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.smartalbum.AddressInfo
import com.zalrolix.gallerylib.smartalbum.SmartAlbum

/**
 * Album entry adapter for grid view.
 */
internal class SmartAlbumGridAdapter(
    diffCallback: DiffUtil.ItemCallback<SmartAlbum>
) : ListAdapter<SmartAlbum, SmartAlbumViewHolder>(diffCallback) {

    var onAlbumClickListener: ((SmartAlbum) -> Unit)? = null
    var addressInfo: AddressInfo? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmartAlbumViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.g_item_smart_album, parent, false)
        return SmartAlbumViewHolder(coverWidth = -1, itemView = view)
    }

    override fun onBindViewHolder(holder: SmartAlbumViewHolder, position: Int) {
        val album = getItem(position)
        // The listener is read at click time, so replacing it needs no rebind; addressInfo is read
        // only while binding, so changing it does.
        holder.bind(album, addressInfo, {
            onAlbumClickListener?.invoke(album)
        })
    }

}
