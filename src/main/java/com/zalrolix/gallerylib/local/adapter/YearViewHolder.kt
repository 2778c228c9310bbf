/*
 * Holds the views of one year row, namely its container, label and chevron, plus an onYearClick
 * callback exposed as a JVM field; the holder itself binds no data and attaches no listener.
 */
package com.zalrolix.gallerylib.local.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R

internal class YearViewHolder(itemView: View, @JvmField val onYearClick: (Int) -> Unit) :
    RecyclerView.ViewHolder(itemView) {
    val yearContainer: View = itemView.findViewById(R.id.date_range_filter_year_container)
    val yearLabel: TextView = itemView.findViewById(R.id.date_range_filter_year_label)
    val yearChevron: ImageView = itemView.findViewById(R.id.date_range_filter_year_chevron)
}
