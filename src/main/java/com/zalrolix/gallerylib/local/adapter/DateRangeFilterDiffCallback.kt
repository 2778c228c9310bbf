/*
 * Items match only when equal, the DateRange object being a single instance. Contents then compare
 * the same fields, so matched items always count as unchanged, and selection never enters the
 * diff.
 */
package com.zalrolix.gallerylib.local.adapter

import androidx.recyclerview.widget.DiffUtil

internal class DateRangeFilterDiffCallback : DiffUtil.ItemCallback<DateRangeFilterItem>() {
    override fun areItemsTheSame(
        old: DateRangeFilterItem,
        new: DateRangeFilterItem
    ): Boolean = old == new

    override fun areContentsTheSame(
        old: DateRangeFilterItem,
        new: DateRangeFilterItem
    ): Boolean =
        when {
            old is DateRangeFilterItem.DateRange && new is DateRangeFilterItem.DateRange -> true
            old is DateRangeFilterItem.Month && new is DateRangeFilterItem.Month -> {
                old.year == new.year && old.month == new.month
            }
            old is DateRangeFilterItem.Year && new is DateRangeFilterItem.Year -> {
                old.year == new.year
            }
            else -> false
        }
}
