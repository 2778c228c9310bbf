/*
 * Shows SmartAlbum items in a RecyclerView. Each row is inflated from g_item_smart_album and bound
 * by SmartAlbumViewHolder with the fixed layoutMode and the current addressInfo. List changes are
 * diffed through SmartAlbumDiffCallback.
 */
package com.zalrolix.gallerylib.smartalbum.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.smartalbum.AddressInfo
import com.zalrolix.gallerylib.smartalbum.SmartAlbum

class SmartAlbumAdapter(
    private val layoutMode: Int,
    val onAlbumClick: SmartAlbumCallback
) : ListAdapter<SmartAlbum, SmartAlbumViewHolder>(SmartAlbumDiffCallback()) {

    /**
     * Read only when a row is bound. Assigning it does not refresh rows that are already shown.
     */
    var addressInfo: AddressInfo? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmartAlbumViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.g_item_smart_album, parent, false)
        return SmartAlbumViewHolder(layoutMode, view)
    }

    override fun onBindViewHolder(holder: SmartAlbumViewHolder, position: Int) {
        val album = getItem(position)
        // The click lambda captures this album at bind time, so a click reports the item that was
        // bound to the row.
        holder.bind(album, addressInfo) { onAlbumClick(album) }
    }
}
