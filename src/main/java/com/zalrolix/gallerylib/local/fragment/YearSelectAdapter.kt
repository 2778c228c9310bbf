/*
 * Shows a fixed list of years as rows in a RecyclerView. The row equal to selectedYear gets the
 * selected background and primary text color, and all other rows get the unselected style. Each
 * row's click is wired through ClickHandler with its holder and year.
 */
package com.zalrolix.gallerylib.local.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.calendar.helper.ClickHandler
import com.zalrolix.fpie.R

class YearSelectAdapter(
    private val years: List<Int>,
    private val selectedYear: Int,
    private val onYearClick: (Int) -> Unit,
) : RecyclerView.Adapter<YearSelectAdapter.ViewHolder>() {

    /**
     * Both the years list and selectedYear are constructor vals, so the item count and the
     * highlight never change after creation.
     */
    override fun getItemCount(): Int = years.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val year = years[position]
        // If selectedYear matches no entry, for example 0, no row is highlighted.
        val isSelected = year == selectedYear
        holder.yearText.text = year.toString()
        val context = holder.itemView.context
        holder.yearText.setBackgroundResource(
            if (isSelected) R.drawable.g_bg_date_range_filter_selected else R.drawable.g_bg_date_range_filter_unselected,
        )
        holder.yearText.setTextColor(
            ContextCompat.getColor(
                context,
                if (isSelected) R.color.colorPrimary else R.color.g_color_text_normal,
            ),
        )
        // The listener is replaced on every bind, so a recycled holder never keeps the year it
        // showed before.
        holder.itemView.setOnClickListener(ClickHandler(holder, year, 1))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.g_item_year_select, parent, false)
        // Each holder keeps the click callback it was created with.
        return ViewHolder(view, onYearClick)
    }

    class ViewHolder(itemView: View, val onYearClick: (Int) -> Unit) : RecyclerView.ViewHolder(itemView) {
        val container: View = itemView.findViewById(R.id.year_select_item_container)
        val yearText: TextView = itemView.findViewById(R.id.tv_year)
    }
}
