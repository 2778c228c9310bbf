/*
 * Shows a list of years in a RecyclerView and highlights the one equal to selectedYear. Row taps
 * go through ActionClickListener with actionType 0, which updates selectedYear, redraws the
 * affected rows and then calls onYearClick; setSelectedYear does the same redraw for programmatic
 * changes without calling onYearClick.
 */
package com.zalrolix.gallerylib.local.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R

class YearSelectAdapter(
    internal val years: List<Int>,
    internal var selectedYear: Int,
    internal val onYearClick: (Int) -> Unit
) : RecyclerView.Adapter<YearSelectAdapter.ViewHolder>() {

    /**
     * Redraws only the rows that change: with the old year at index 4 and the new one at index 2,
     * it notifies 4 and then 2; reselecting the same year notifies once; if neither year is in the
     * list, every row is refreshed.
     */
    fun setSelectedYear(year: Int) {
        val oldIndex = years.indexOf(selectedYear)
        selectedYear = year
        val newIndex = years.indexOf(selectedYear)
        
        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex)
        }
        if (newIndex >= 0 && newIndex != oldIndex) {
            notifyItemChanged(newIndex)
        }
        if (oldIndex < 0 && newIndex < 0) {
            notifyDataSetChanged()
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val yearText: TextView = itemView.findViewById(R.id.tv_year)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.g_item_year_select, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val year = years[position]
        val isSelected = year == selectedYear

        holder.yearText.text = year.toString()

        holder.yearText.setBackgroundResource(
            if (isSelected) R.drawable.g_bg_date_range_filter_year_selected 
            else R.drawable.g_bg_date_range_filter_unselected
        )

        holder.yearText.setTextColor(
            ContextCompat.getColor(
                holder.itemView.context,
                if (isSelected) android.R.color.white else R.color.g_color_text_normal
            )
        )

        // A new listener is attached on every bind, so it always carries this row's year and
        // holder.
        holder.itemView.setOnClickListener(ActionClickListener(this, year, holder, 0))
    }

    override fun getItemCount(): Int = years.size
}
