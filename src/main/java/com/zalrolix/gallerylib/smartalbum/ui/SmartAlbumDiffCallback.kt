/*
 * Tells ListAdapter how to diff SmartAlbum lists: a matching id means the same album, and full
 * equality decides whether the row must be rebound.
 */
package com.zalrolix.gallerylib.smartalbum.ui

import androidx.recyclerview.widget.DiffUtil
import com.zalrolix.gallerylib.smartalbum.SmartAlbum

class SmartAlbumDiffCallback : DiffUtil.ItemCallback<SmartAlbum>() {
    override fun areItemsTheSame(oldItem: SmartAlbum, newItem: SmartAlbum): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: SmartAlbum, newItem: SmartAlbum): Boolean {
        // Called only for pairs that already share an id. Any difference found by equals triggers
        // a rebind.
        return oldItem == newItem
    }
}
