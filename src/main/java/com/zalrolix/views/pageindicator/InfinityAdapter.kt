package com.zalrolix.views.pageindicator

import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose items repeat without end: getItemCount may be far larger than the real count
 * of items, and a position stands for the item at position modulo [getRealCount].
 */
abstract class InfinityAdapter<H : RecyclerView.ViewHolder> : RecyclerView.Adapter<H>() {
    abstract fun getRealCount(): Int
}
