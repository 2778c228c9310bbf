/*
 * Binds a holder to a real item index and reports whether paging loops.
 */
package com.zalrolix.screens.changelayout

import androidx.recyclerview.widget.RecyclerView

fun interface OnBindViewHolder<H : RecyclerView.ViewHolder> {
    fun bindItem(holder: H, position: Int, isLooping: Boolean)
}
