/*
 * Shows month labels in a RecyclerView, highlighting the row at selectedPosition with a drawable
 * background and primary text colour, and reports taps as adapter positions through onMonthClick.
 * The adapter never changes selectedPosition itself, so the caller must update it and notify the
 * adapter to move the highlight.
 */
package com.zalrolix.gallerylib.local.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R

internal class MonthGridAdapter(
    private val months: List<String>,
    @JvmField var selectedPosition: Int,
    @JvmField val onMonthClick: (Int) -> Unit,
) : RecyclerView.Adapter<MonthGridAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.tv_month)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.g_item_month_select, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val month = months[position]
        // Compared on each bind, so a row's look only changes when that row is rebound.
        val isSelected = position == selectedPosition
        holder.label.text = month
        if (isSelected) {
            holder.label.setBackgroundResource(R.drawable.g_bg_date_range_filter_selected)
        } else {
            holder.label.setBackgroundResource(android.R.color.transparent)
        }
        holder.label.setTextColor(
            ContextCompat.getColor(
                holder.itemView.context,
                if (isSelected) R.color.colorPrimary else R.color.g_color_text_normal,
            ),
        )
        // Reads bindingAdapterPosition at tap time rather than the bound position, so the reported
        // index follows later moves.
        holder.itemView.setOnClickListener { onMonthClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = months.size
}
