/*
 * Supplies one fixed header row for the smart album grid; getItemCount always returns 1 and
 * nothing is bound, so the row shows only what its layout inflates.
 */
package com.zalrolix.gallerylib.smartalbum.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalrolix.fpie.R

class SmartAlbumHeaderAdapter : RecyclerView.Adapter<SmartAlbumHeaderAdapter.HeaderViewHolder>() {

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.g_item_smart_album_header, parent, false)
        return HeaderViewHolder(view)
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        // No-op: the header layout is fully inflated in onCreateViewHolder
    }

    /**
     * Keeps no view references, since onBindViewHolder never touches the row.
     */
    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
