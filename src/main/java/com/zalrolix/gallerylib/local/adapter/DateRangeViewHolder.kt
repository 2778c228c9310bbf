/*
 * Holds the date-range chip's views for the adapter to style and attaches the click callback once
 * at creation, so the listener stays unchanged across rebinding.
 */
package com.zalrolix.gallerylib.local.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R

internal class DateRangeViewHolder(itemView: View, val onDateRangeClick: () -> Unit) : RecyclerView.ViewHolder(itemView) {
    val container: View = itemView.findViewById(R.id.date_range_filter_date_range_container)
    val icon: ImageView = itemView.findViewById(R.id.date_range_filter_date_range_icon)
    val cancelButton: ImageView = itemView.findViewById(R.id.ic_cancel)

    init {
        itemView.setOnClickListener { onDateRangeClick() }
    }
}
