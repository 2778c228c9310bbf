package com.zalrolix.screens.changelayout

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The view type is not passed, so every page uses one holder type.
 */
fun interface OnCreateViewHolder<H : RecyclerView.ViewHolder> {
    /**
     * The onCreateViewHolder for pager adapter
     *
     * @param parent The pager parent
     * @return The view holder
     */
    fun createViewHolder(parent: ViewGroup): H
}
