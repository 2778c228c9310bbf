/*
 * One callback class serves several date and album pickers. The constructor's kind decides which
 * fragment type the held fragment is cast to, and what type the single argument p1 is cast to.
 * Kind 0 and the final branch turn a pick into a result, pass it to the sheet's listener and
 * dismiss the sheet. Kind 1 applies a DateFilterResult to the photo screen, and kind 2 opens a
 * smart album. Kinds 3 to 5 only update selection state on their fragment. Pairing a kind with the
 * wrong fragment or argument type fails with a ClassCastException when invoke runs.
 */
package com.zalrolix.gallerylib.local.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zalrolix.gallerylib.local.adapter.DateRangeFilterSelection
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewModel
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper
import kotlinx.coroutines.launch
import java.util.Calendar

// Handles the selection callbacks of the fragment chosen by kind
class FilterActionHandler(private val fragment: Fragment, private val kind: Int) : (Any?) -> Unit {
    /**
     * p1 is the picked value, and its expected type depends on kind: QuickPickItem,
     * DateFilterResult, SmartAlbum, Int, Long, Int, and Int for any kind above 5.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val dialog = fragment as DateFilterBottomSheet
                val item = p1 as QuickPickItem
                dialog.apply {
                    val year = item.year
                    val end = item.endMillis
                    val start = item.startMillis
                    val result: DateFilterResult =
                        when (item.type) {
                            QuickPickType.MONTH -> {
                                selectedYear = year
                                selectedMonth = item.month
                                DateFilterResult.MonthSelected(year, item.month)
                            }
                            QuickPickType.YEAR -> {
                                selectedYear = year
                                DateFilterResult.YearSelected(year)
                            }
                            // The stored dates keep the picked end day as it is, but the emitted
                            // range adds 86,399,999 ms (one day minus one millisecond). An end at
                            // 00:00:00.000 therefore becomes 23:59:59.999 of the same day.
                            QuickPickType.CUSTOM -> {
                                startDate = start
                                endDate = end
                                customStart = start
                                customEnd = end
                                // Include the whole last day
                                DateFilterResult.CustomRange(start, end + 24 * 60 * 60 * 1000 - 1)
                            }
                        }
                    // The listener gets the result before the sheet closes. If no listener is set,
                    // the result is dropped but the sheet still dismisses.
                    pickListener?.invoke(result)
                    dismiss()
                }
            }
            1 -> {
                val fragment = fragment as LocalPhotoFragment
                val dateFilterResult = p1 as DateFilterResult
                // A reset clears the filter through the fragment instead of being stored as the
                // current dateFilter.
                if (dateFilterResult is DateFilterResult.Reset) {
                    fragment.resetDateFilter()
                } else {
                    fragment.dateFilter = dateFilterResult

                    // Records in the shared page manager that a library date filter is active.
                    GalleryPageManager.setLibraryDateFilter(dateFilterResult != null)

                    fragment.updateFilterChip(dateFilterResult)

                    // Prefer the page that is currently shown if it is a LocalPhotosLibraryPage,
                    // then the fragment's libraryPage reference. The screen switches mode only
                    // when both are null.
                    val page =
                        fragment.findPageFragment() as? LocalPhotosLibraryPage
                            ?: fragment.libraryPage
                    if (page != null) {
                        page.onDateFilterResult(dateFilterResult)
                    } else {
                        fragment.apply {
                            // The mode index comes from GalleryManager.isCPP. The mode is set,
                            // synced and shown first, and only then is applyDateFilter launched in
                            // the fragment's lifecycle scope.
                            modeIndex = if (!GalleryManager.isCPP) 1 else 0
                            syncPageTypeWithManager()
                            showDefaultPage()
                            lifecycleScope.launch {
                                applyDateFilter(dateFilterResult)
                            }
                        }
                    }
                }
            }
            2 -> {
                val fragment = fragment as LocalSmartAlbumsPage
                val album = p1 as SmartAlbum
                // The album is marked clicked before its id is added to the view model state.
                album.markClicked()

                val mutableState = fragment.smartAlbumViewModel.albumsState
                // The += on a var property assigns a new collection holding the album id, rather
                // than changing the old value in place.
                mutableState.value += album.id

                // The album is cached before its photos are processed.
                SmartAlbumViewModel.cachedAlbum = album

                // Processing runs in the fragment's lifecycleScope, so it is cancelled when the
                // fragment is destroyed. Tracking below does not wait for it to finish.
                fragment.apply {
                    lifecycleScope.launch {
                        processAndShowSmartAlbumPhotos(album)
                    }
                }

                GalleryAmplitudeHelper.logMemoriesClicked("Memory_album_clicked")
                GalleryTrackHelper.trackMemoriesClicked(
                    "LocalSmartAlbumsPage",
                    "Memory_album_clicked",
                )
            }
            3 -> {
                val fragment = fragment as LocalPhotosLibraryPage
                val it = p1 as Int
                fragment.apply {
                    selectedYear = it
                    // A year tap replaces any range with a year-only selection. The content
                    // reloads with a null argument, and the shared selected position is reset to
                    // -1.
                    dateRangeSelection = DateRangeFilterSelection.YearOnly(it)
                    loadContent(null)
                    GalleryClickManager.selectedPosition = -1
                }
            }
            4 -> {
                val fragment = fragment as SelectDateFragment
                val it = p1 as Long
                fragment.apply {
                    // cal is the midnight of the picked day in millis. The check below computes
                    // the same midnight again to compare it with today.
                    val cal =
                        Calendar
                            .getInstance()
                            .apply {
                                timeInMillis = it
                                set(Calendar.HOUR_OF_DAY, 0)
                                set(Calendar.MINUTE, 0)
                                set(Calendar.SECOND, 0)
                                set(Calendar.MILLISECOND, 0)
                            }.timeInMillis
                    // Days after today can't be picked
                    if (!Calendar
                            .getInstance()
                            .apply {
                                timeInMillis = it
                                set(Calendar.HOUR_OF_DAY, 0)
                                set(Calendar.MINUTE, 0)
                                set(Calendar.SECOND, 0)
                                set(Calendar.MILLISECOND, 0)
                            }.after(today)
                    ) {
                        // This is a range state machine. The first tap sets the start, and the
                        // second sets the end, swapping the two if it lands earlier. A third tap
                        // starts a new range. For example, with start 10 March, tapping 5 March
                        // gives start 5 and end 10. Tapping the start day again gives a one-day
                        // range.
                        if (selectedStart == null) {
                            selectedStart = cal
                            selectedEnd = null
                        } else if (selectedEnd == null) {
                            if (cal < selectedStart!!) {
                                selectedEnd = selectedStart
                                selectedStart = cal
                            } else {
                                selectedEnd = cal
                            }
                        } else {
                            selectedStart = cal
                            selectedEnd = null
                        }
                        // The whole calendar is redrawn, because both the old and the new marked
                        // days can change.
                        calendarAdapter.notifyDataSetChanged()
                    }
                }
            }
            5 -> {
                val fragment = fragment as YearPickerBottomSheet
                // The tap only stores the year.
                fragment.pendingYear = p1 as Int
            }
            else -> {
                // Any kind other than 0 to 5 lands here. The chosen year is reported first, then
                // the dialog dismisses.
                val dialog = fragment as YearSelectBottomDialog
                val year = p1 as Int
                dialog.onYearSelected?.invoke(year)
                dialog.apply {
                    dismiss()
                }
            }
        }
    }
}
