/*
 * Shows a filter row made of one date-range chip, year chips and month chips, and styles each chip
 * as selected or not from the mutable selection field. Items come in through ListAdapter, with
 * DateRangeFilterDiffCallback deciding which rows change, while selection is set separately.
 * getItemViewType maps each item kind to a view type, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder casts the holder back on that same mapping. Taps leave only through
 * the three constructor callbacks, and the adapter only reads selection, never writes it.
 */
package com.zalrolix.gallerylib.local.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R

internal class DateRangeFilterAdapter(
    val onDateRangeClick: () -> Unit,
    val onYearClick: (Int?) -> Unit,
    val onMonthClick: (Int?, Pair<String, Long>) -> Unit
) : ListAdapter<DateRangeFilterItem, RecyclerView.ViewHolder>(DateRangeFilterDiffCallback()) {

    /**
     * Read on every bind. Neither the items nor their diff include it, so rows show a new value
     * only once they are rebound.
     */
    var selection: DateRangeFilterSelection = DateRangeFilterSelection.None

    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            is DateRangeFilterItem.DateRange -> DATE_RANGE_VIEW_TYPE
            is DateRangeFilterItem.Year -> YEAR_VIEW_TYPE
            is DateRangeFilterItem.Month -> MONTH_VIEW_TYPE
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The else branch guards a type getItemViewType never returns, since that method yields
        // only 0, 1 or 2.
        return when (viewType) {
            DATE_RANGE_VIEW_TYPE ->
                DateRangeViewHolder(itemView = inflater.inflate(R.layout.g_item_date_range_filter_date_range, parent, false), onDateRangeClick = onDateRangeClick)

            YEAR_VIEW_TYPE ->
                YearViewHolder(inflater.inflate(R.layout.g_item_date_range_filter_year, parent, false), onYearClick)

            MONTH_VIEW_TYPE ->
                MonthViewHolder(itemView = inflater.inflate(R.layout.g_item_date_range_filter_month, parent, false), onMonthClick = onMonthClick)

            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is DateRangeFilterItem.DateRange -> {
                // The cast holds because getItemViewType gave this position DATE_RANGE_VIEW_TYPE;
                // a mismatch would throw ClassCastException.
                holder as DateRangeViewHolder
                // Any DateRange selection lights this chip, whatever its dates.
                val filteredByDateRange = selection is DateRangeFilterSelection.DateRange
                val context = holder.itemView.context

                holder.container.setBackgroundResource(
                    if (filteredByDateRange) R.drawable.g_bg_date_range_filter_selected else R.drawable.g_bg_date_range_filter_unselected
                )
                val color = ContextCompat.getColor(context, if (filteredByDateRange) R.color.colorPrimary else R.color.g_color_text_normal)
                holder.cancelButton.visibility = if (filteredByDateRange) View.VISIBLE else View.GONE
                holder.icon.setColorFilter(color)
            }

            is DateRangeFilterItem.Year -> {
                holder as YearViewHolder
                val year = item.year

                // Captured once, so the click listener below acts on the selection as it stood at
                // this bind.
                val currentSelection = selection
                val container = holder.yearContainer
                val chevron = holder.yearChevron
                val yearText = holder.yearLabel

                // In the YearOnly state every year chip sends null instead of its own year; in
                // every other state it sends this chip's year, which may itself be null.
                holder.itemView.setOnClickListener {
                    when (currentSelection) {
                        is DateRangeFilterSelection.None,
                        is DateRangeFilterSelection.YearAndMonth,
                        is DateRangeFilterSelection.DateRange -> {
                            onYearClick(year)
                        }
                        is DateRangeFilterSelection.YearOnly -> {
                            onYearClick(null)
                        }
                    }
                }

                // A chip is selected only when it has a year equal to the selected one; e.g.
                // YearAndMonth(2021, ...) lights the 2021 chip, while a chip with a null year
                // never lights.
                val filteredByYear = when (currentSelection) {
                    is DateRangeFilterSelection.YearOnly -> year != null && currentSelection.year == year
                    is DateRangeFilterSelection.YearAndMonth -> year != null && currentSelection.year == year
                    else -> false
                }
                val context = holder.itemView.context

                container.setBackgroundResource(
                    if (filteredByYear) R.drawable.g_bg_date_range_filter_selected else R.drawable.g_bg_date_range_filter_unselected
                )
                val color = ContextCompat.getColor(context, if (filteredByYear) R.color.colorPrimary else R.color.g_color_text_normal)
                yearText.setTextColor(color)
                // A null year falls back to the plain year label string.
                yearText.text = if (year != null) {
                    context.getString(R.string.g_date_range_filter_year_format, year)
                } else {
                    context.getString(R.string.g_date_range_filter_year)
                }
                // A selected chip swaps its chevron for the clear icon and drops the tint, so that
                // icon keeps its own colors.
                if (filteredByYear) {
                    chevron.setImageResource(R.drawable.g_icon_clear)
                    chevron.colorFilter = null
                } else {
                    chevron.setImageResource(R.drawable.g_ic_chevron_down)
                    chevron.setColorFilter(color)
                }
            }
            is DateRangeFilterItem.Month -> {
                holder as MonthViewHolder
                val monthItem = item
                val month: Pair<String, Long> = monthItem.month

                val currentSelection = selection
                val label = holder.label

                // Goes through the holder's copy of the callback, which is the same onMonthClick
                // this adapter passed in at creation; the row's year may be null.
                holder.itemView.setOnClickListener {
                    holder.onMonthClick(monthItem.year, month)
                }

                // Months match on the Long only, not the label: with months = [("Mar", 5L)], a
                // chip for ("March", 5L) is selected.
                val filteredByMonth = when (currentSelection) {
                    is DateRangeFilterSelection.YearAndMonth -> currentSelection.months.any { it.second == month.second }
                    else -> false
                }
                val context = holder.itemView.context

                holder.container.setBackgroundResource(
                    if (filteredByMonth) R.drawable.g_bg_date_range_filter_selected else R.drawable.g_bg_date_range_filter_unselected
                )
                label.setTextColor(ContextCompat.getColor(context, if (filteredByMonth) R.color.colorPrimary else R.color.g_color_text_normal))
                holder.cancelButton.visibility = if (filteredByMonth) View.VISIBLE else View.GONE
                label.text = month.first
            }
        }
    }


    companion object {
        private const val DATE_RANGE_VIEW_TYPE = 0
        private const val YEAR_VIEW_TYPE = 1
        private const val MONTH_VIEW_TYPE = 2
    }
}
