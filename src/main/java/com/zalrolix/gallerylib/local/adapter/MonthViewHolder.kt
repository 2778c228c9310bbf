/*
 * Holds a month chip's container, label and cancel button. Unlike DateRangeViewHolder it sets no
 * listener itself, since the adapter attaches the click handler on each bind using onMonthClick.
 */
package com.zalrolix.gallerylib.local.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R

internal class MonthViewHolder(itemView: View, val onMonthClick: (Int?, Pair<String, Long>) -> Unit) : RecyclerView.ViewHolder(itemView) {
    val container: View = itemView.findViewById(R.id.date_range_filter_month_container)
    val label: TextView = itemView.findViewById(R.id.date_range_filter_month_label)
    val cancelButton: ImageView = itemView.findViewById(R.id.date_range_filter_month_cancel)
}
