/*
 * Binds each QuickPickItem's label to a chip and hands the whole item to onClick when that chip is
 * tapped, leaving all handling of the pick to the caller.
 */
package com.zalrolix.gallerylib.local.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R

internal class QuickPickAdapter(
    private val items: ArrayList<QuickPickItem>,
    @JvmField val onClick: (QuickPickItem) -> Unit,
) : RecyclerView.Adapter<QuickPickAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chip: TextView = itemView.findViewById(R.id.tv_chip)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.g_item_quick_pick_chip, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.chip.text = item.label
        // Captures the item bound at this position, so the callback receives the object rather
        // than an index.
        holder.chip.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
