/*
 * A single Runnable dispatches on an integer type to one of four deferred UI actions, casting its
 * untyped context to the receiver that action expects. Each type constant must be paired with a
 * matching context object, or run fails with a ClassCastException. The date-filter branch reads
 * the selection held by a library page, turns it into the fragment's dateFilter, and then pushes
 * that state to GalleryPageManager, the photos button and the filter chip. The fallback branch
 * consumes a pending scroll index and resets it, so a queued scroll is applied once.
 */
package com.zalrolix.gallerylib.local.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrolix.gallerylib.local.adapter.DateRangeFilterSelection
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.util.getMonthFromTimestamp
import com.zalrolix.gallerylib.util.getYearFromTimestamp
import com.zalrolix.gallerylib.widget.BlurView

/**
 * Runnable that performs one of several deferred UI tasks, chosen by [type]:
 *
 * - [RUNNABLE_UPDATE_THUMBNAIL_WIDTH] → invokes a [ThumbnailWidthUpdater]
 * - [RUNNABLE_UPDATE_DATE_FILTER] → applies the library page's date selection to a [LocalPhotoFragment]
 * - [RUNNABLE_DISABLE_BLUR] → clears and disables a [BlurView]
 * - any other type → scrolls a [LocalPhotosLibraryPage] to its pending position
 */
class LocalPhotoRunnable(
    private val context: Any,
    private val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            RUNNABLE_UPDATE_THUMBNAIL_WIDTH -> {
                (context as ThumbnailWidthUpdater).invoke()
            }

            RUNNABLE_UPDATE_DATE_FILTER -> {
                val fragment = context as LocalPhotoFragment
                // The filter only applies while the fragment shows its library mode. That mode's
                // index is 0 when the local tab comes first and 1 otherwise, so with
                // isLocalTabFirst false, modeIndex must be 1.
                if (fragment.useNewLayout &&
                    fragment.modeIndex == (if (GalleryManager.isLocalTabFirst) 0 else 1)) {
                    val pageFragment = fragment.findPageFragment()
                    // Prefers the page returned by findPageFragment. If that is not a
                    // LocalPhotosLibraryPage, it falls back to libraryPage, but only while that
                    // page is added; with no page, nothing changes.
                    val page = pageFragment as? LocalPhotosLibraryPage
                        ?: fragment.libraryPage?.takeIf { it.isAdded }
                    if (page != null) {
                        // None clears the filter to null. A month selection with no months falls
                        // back to its year, or to the page's currentYear when that year is null.
                        fragment.dateFilter = when (val selection = page.dateRangeSelection) {
                            DateRangeFilterSelection.None -> null
                            is DateRangeFilterSelection.YearOnly -> DateFilterResult.YearSelected(selection.year)
                            is DateRangeFilterSelection.YearAndMonth -> {
                                // This guard keeps minBy below from running on an empty list,
                                // where it would throw.
                                if (selection.months.isEmpty()) {
                                    DateFilterResult.YearSelected(selection.year ?: page.currentYear)
                                } else {
                                    // The earliest selected month decides the filter
                                    val earliest = selection.months.minBy { it.second }
                                    // Year and month both come from the earliest timestamp, so a
                                    // selection spanning several months becomes a single month
                                    // filter.
                                    val ts = earliest.second
                                    val dateFilterYear = getYearFromTimestamp(ts)
                                    val dateFilterMonth = getMonthFromTimestamp(ts)
                                    DateFilterResult.MonthSelected(dateFilterYear, dateFilterMonth)
                                }
                            }
                            is DateRangeFilterSelection.DateRange -> DateFilterResult.CustomRange(
                                selection.startDate,
                                selection.endDate
                            )
                        }
                        // Runs after dateFilter is assigned, so the manager flag, button
                        // visibility and chip all see the new value; a null filter reports false.
                        GalleryPageManager.setLibraryDateFilter(fragment.dateFilter != null)
                        fragment.updatePhotosButtonVisibility()
                        fragment.updateFilterChip(fragment.dateFilter)
                    }
                }
            }

            RUNNABLE_DISABLE_BLUR -> {
                (context as BlurView).apply {
                    // The background view is cleared before blurring is switched off.
                    backgroundView.setBackground(null)
                    setBlurEnable(false)
                }
            }

            else -> {
                val page = context as LocalPhotosLibraryPage
                // A negative selectedIndex means no scroll is pending.
                if (page.selectedIndex >= 0) {
                    val lm = page.recyclerView.layoutManager as LinearLayoutManager
                    // The offset is in pixels from the top edge, so the item lands one pixel below
                    // it.
                    lm.scrollToPositionWithOffset(page.selectedIndex, 1)
                    // Resetting to -1 makes later runs no-ops until a new index is stored.
                    page.selectedIndex = -1
                }
            }
        }
    }

    companion object {
        /**
         * Any value other than these three selects the scroll branch.
         */
        const val RUNNABLE_UPDATE_THUMBNAIL_WIDTH = 0
        const val RUNNABLE_UPDATE_DATE_FILTER = 1
        const val RUNNABLE_DISABLE_BLUR = 2
    }
}
