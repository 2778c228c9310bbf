/*
 * Shows the local photo library with an optional row of date-filter chips above the grid: one chip
 * for a custom date range, one for a year, and one per loaded month option. The current filter
 * lives in dateRangeSelection, with selectedYear and selectedMonths kept alongside it. Chip
 * clicks, the year dialog and the date picker all change these fields and then call loadContent.
 * loadContent queries LocalRepositoryV2 according to the selection, saves it through
 * GalleryPageStateManager and fills the year and month options. Once a view lifecycle owner
 * exists, showSearchResults filters the items, appends a count item and rebuilds the chips, while
 * init restores a saved filter before super.init() runs.
 */
package com.zalrolix.gallerylib.local.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.LIBRARYDATESOURCE
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoOnlyModeManager
import com.zalrolix.gallerylib.exp.dp
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.exp.yearToMillSeconds
import com.zalrolix.gallerylib.fragment.BaseGalleryContainerFragment
import com.zalrolix.gallerylib.local.adapter.DateRangeFilterAdapter
import com.zalrolix.gallerylib.local.adapter.DateRangeFilterItem
import com.zalrolix.gallerylib.local.adapter.DateRangeFilterSelection
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.gallerylib.util.getMonthFromTimestamp
import com.zalrolix.gallerylib.util.getYearFromTimestamp
import com.zalrolix.gallerylib.widget.HorizontalSpacingItemDecoration
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * The chip row is only built when GalleryManager reports the date filter enabled and not hidden;
 * with the filter disabled, loadContent falls back to the base search.
 */
class LocalPhotosLibraryPage: LocalPhotosPage() {

    /**
     * Stays null until onHeaderViewCreated builds it, so updateDateRangeView returns early before
     * that.
     */
    private var dateRageRecyclerView: RecyclerView? = null
    /**
     * Set only in onHeaderViewCreated, which returns early when the filter is disabled or hidden;
     * updateDateRageRecyclerView checks the same flags before touching it.
     */
    private lateinit var dateRangeFilterAdapter: DateRangeFilterAdapter
    /**
     * The current filter, where None means all photos. It is set from restored state in init, from
     * chip clicks and from onDateFilterResult, and loadContent reads it to choose the query.
     */
    var dateRangeSelection: DateRangeFilterSelection = DateRangeFilterSelection.None
    /**
     * buildDateRangeItems puts this into the Year item and every Month item; loadContent resets it
     * to null for the date-range and no-filter cases.
     */
    internal var selectedYear: Int? = null
    /**
     * Chosen months as (name, month millis) pairs; onMonthClick toggles entries by the millis
     * value and keeps them sorted ascending.
     */
    private var selectedMonths: List<Pair<String, Long>> = mutableListOf()
    /**
     * Fallback year for a YearAndMonth search whose month list is empty; fixed when the page
     * object is created.
     */
    val currentYear = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * (year label, millis) pairs from getYearsTags sorted by millis, so the first entry is the
     * earliest year and the last the latest; loaded once and then reused.
     */
    private var yearOptions: List<Pair<String, Long>>? = null
    /**
     * Month chips sorted by millis. They are replaced on each year search, set to null for
     * date-range and unfiltered searches, then refilled with the latest year's months.
     */
    private var monthOptions: List<Pair<String, Long>>? = null
    /**
     * Read once when the page is created; later changes to GalleryManager's flags don't reach this
     * instance.
     */
    private val isDateFilterEnabled: Boolean = GalleryManager.isDateFilterEnabled
    private val isDateFilterHidden: Boolean = GalleryManager.isDateFilterHidden
    /**
     * Copied from GalleryClickManager.selectedPosition when a saved filter is restored in init.
     */
    var selectedIndex = -1


    override val page: Page
        get() {
            // sourceBarHeight returns 0 for a secondary page unless best-photo is enabled.
            return if (GalleryManager.isLibraryRoot) Page.PAGE_ROOT else Page.PAGE_SECONDARY
        }

    /**
     * repeatOnLifecycle collects best-photo-mode changes only while the view is at least STARTED,
     * cancelling on stop and restarting on start, so the chip row's visibility follows the mode.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                BestPhotoOnlyModeManager.stateChangesFlow.collect {
                    // Update visibility when Best Photo Only Mode changes
                    updateDateRangeView()
                }
            }
        }
    }

    /**
     * Rebuilds a LibraryPageState from string keys in the page-state store and applies it to the
     * selection before super.init(). A state is built only when the stored source name matches a
     * LIBRARYDATESOURCE constant; a missing or unknown name gives null and nothing is restored.
     */
    override fun init() {
        // Restore state from SharedPreferences FIRST, before using it
        val stateStr = GalleryPageStateManager.getStore().getString("library_date_source")
        val state = stateStr?.let { s ->
            LIBRARYDATESOURCE.values().find { it.name == s }?.let { type ->
                val start = GalleryPageStateManager.getStore().getString("library_start_date")?.toLongOrNull()
                val end = GalleryPageStateManager.getStore().getString("library_end_date")?.toLongOrNull()
                val store = GalleryPageStateManager.getStore()
                // contains is checked first so a missing year stays null instead of the -1
                // default.
                val year = if (store.store.contains("library_year")) GalleryPageStateManager.getStore().store.getInt("library_year", -1) else null
                // Decode months
                val monthsStr = GalleryPageStateManager.getStore().getString("library_months")
                // Months are stored as name;millis entries joined by a bar, e.g.
                // "Jan;1000|Feb;2000" gives [(Jan, 1000), (Feb, 2000)]. Entries without exactly
                // two parts or with a non-numeric millis are dropped, and a list with every entry
                // dropped becomes null.
                val months = monthsStr?.takeIf { it.isNotBlank() }?.split("|")?.mapNotNull {
                    val parts = it.split(";")
                    val millis = parts.getOrNull(1)?.toLongOrNull()
                    if (parts.size == 2 && millis != null) parts[0] to millis else null
                }?.takeIf { it.isNotEmpty() }
                GalleryPageStateManager.LibraryPageState(
                    libraryDateSource = type,
                    startDate = start,
                    endDate = end,
                    year = year,
                    months = months
                )
            }
        }
        // Restores only on the root library page with the filter enabled, and only while no
        // selection is set yet, so a selection already made on this instance isn't overwritten.
        if (GalleryManager.isLibraryRoot && GalleryManager.isDateFilterEnabled && dateRangeSelection is DateRangeFilterSelection.None && state != null) {
            val year = state.year
            selectedIndex = GalleryClickManager.selectedPosition
            when (state.libraryDateSource) {
                LIBRARYDATESOURCE.DateRange -> {
                    val s = state.startDate
                    val e = state.endDate
                    // Both ends are required; a half-saved range leaves the selection at None.
                    if (s != null && e != null) {
                        dateRangeSelection = DateRangeFilterSelection.DateRange(s, e)
                    }
                }
                LIBRARYDATESOURCE.YearOnly -> {
                    if (year != null) {
                        selectedYear = year
                        dateRangeSelection = DateRangeFilterSelection.YearOnly(year)
                    }
                }

                LIBRARYDATESOURCE.YearAndMonth -> {
                    val months = state.months
                    // Restored only with at least one month; the year may still be null, which
                    // YearAndMonth accepts.
                    if (!months.isNullOrEmpty()) {
                        selectedYear = year
                        selectedMonths = months
                        dateRangeSelection = DateRangeFilterSelection.YearAndMonth(year, months)
                    }
                }

                LIBRARYDATESOURCE.None -> {
                    // No date source, default selection
                    dateRangeSelection = DateRangeFilterSelection.None
                }
            }
        }

        // Runs after the restore so the base initialisation sees the restored selection.
        super.init()
    }

    /**
     * Moves the blur view below the source bar and adds the chip RecyclerView to headerView at
     * height headerOffset. It wires the adapter to the three click handlers before the first item
     * list is submitted.
     */
    override fun onHeaderViewCreated() {
        if (!isDateFilterEnabled || isDateFilterHidden) return
        blurView.layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = sourceBarHeight
            }
        headerView.updatePadding(top=0)
        headerView.isVisible = true
        dateRageRecyclerView = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }
        headerView.addView(
            dateRageRecyclerView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerOffset)
        )
        dateRangeFilterAdapter = DateRangeFilterAdapter(
            onDateRangeClick = { onDateRangeClick() },
            onYearClick = { year -> onYearClick(year) },
            onMonthClick = { year, month -> onMonthClick(year, month) }
        )
        // Copies any selection restored in init into the new adapter so the first bind shows it
        // highlighted.
        if (dateRangeFilterAdapter.selection != dateRangeSelection) {
            dateRangeFilterAdapter.selection = dateRangeSelection
            dateRangeFilterAdapter.notifyDataSetChanged()
        }
        dateRageRecyclerView?.adapter = dateRangeFilterAdapter
        // 8dp gap between chips, converted to pixels.
        val spacing = 8f.dp.toInt()
        dateRageRecyclerView?.addItemDecoration(HorizontalSpacingItemDecoration(spacing, true))

        // Built from the current selectedYear and monthOptions; before any search both are null,
        // giving only the range chip and an empty year chip.
        dateRangeFilterAdapter.submitList(buildDateRangeItems())
        updateDateRangeView()
    }

    /**
     * The order is one DateRange item, one Year item carrying selectedYear, then one Month item
     * per month option, and a null monthOptions gives just two items. Month labels are recomputed
     * from each option's millis as the default locale's short month name, so the label stored in
     * monthOptions is not used; e.g. a millis value in March gives "Mar" in an English locale.
     */
    internal fun buildDateRangeItems(): List<DateRangeFilterItem> {
        val items = mutableListOf<DateRangeFilterItem>()
        items.add(DateRangeFilterItem.DateRange)
        val year = selectedYear
        items.add(DateRangeFilterItem.Year(year))
        val monthOptions = monthOptions
        // Convert timestamps to month names for display
        val monthNames: List<Pair<String, Long>>? = monthOptions?.map { (_, timestamp) ->
            val cal = java.util.Calendar.getInstance().apply { timeInMillis = timestamp }
            // getDisplayName can return null; an empty label is used then.
            val monthName = cal.getDisplayName(java.util.Calendar.MONTH, java.util.Calendar.SHORT, java.util.Locale.getDefault()) ?: ""
            monthName to timestamp
        }
        monthNames?.forEach { items.add(DateRangeFilterItem.Month(year, it)) }
        return items
    }

    /**
     * Acts as a toggle: an active date range is cleared and all photos are reloaded. Any other
     * selection opens SelectDateFragment in the container, and the fragment reports the picked
     * range back through libraryPage.
     */
    private fun onDateRangeClick() {
        GalleryAmplitudeHelper.sendAmplitudeEvent("PhotoSelection.Library.Calendar.Tapped")
        val currentSelection = dateRangeSelection
        if (currentSelection is DateRangeFilterSelection.DateRange) {
            dateRangeSelection = DateRangeFilterSelection.None
            selectedYear = null
            loadContent(null)
        } else {
            val startDate = (currentSelection as? DateRangeFilterSelection.DateRange)?.startDate
            val endDate = (currentSelection as? DateRangeFilterSelection.DateRange)?.endDate
            // First entry of the ascending year options, the earliest year's millis, passed to the
            // picker as the earliest available date.
            val earliest = yearOptions?.firstOrNull()?.second
            val fragment = SelectDateFragment().apply {
                // Pass the current range and the earliest available date
                arguments = bundleOf(
                    "start_date" to startDate,
                    "end_date" to endDate,
                    "earliest_ate" to earliest
                )

                // The picked range comes back to this page
                this.libraryPage = this@LocalPhotosLibraryPage
            }
            // Add the fragment to the container
            val containerFragment = parentFragment as? BaseGalleryContainerFragment
            // Nothing opens when the parent is not a BaseGalleryContainerFragment.
            containerFragment?.addFragment(fragment, "SelectDateFragment")
        }
    }

    /**
     * A non-null year means the year chip is set, so a click clears the whole filter, and
     * loadContent then also clears the month picks. A null year opens YearSelectBottomDialog and
     * applies the chosen year through onDateFilterResult.
     */
    private fun onYearClick(year: Int?) {
        if (year != null) {
            // A selected year is cleared on click
            dateRangeSelection = DateRangeFilterSelection.None
            selectedYear = null
            loadContent(null)
        } else {
            // No year selected: let the user pick one
            GalleryAmplitudeHelper.sendAmplitudeEvent("PhotoSelection.Library.Year.Tapped")
            // Year labels that don't parse as integers are skipped; e.g. labels 2021, 2023, 2021
            // become [2023, 2021].
            val years = yearOptions?.mapNotNull { it.first.toIntOrNull() }?.distinct()?.sortedDescending() ?: emptyList()
            // Marks the year of the current filter in the dialog, whether year-only or
            // year-and-month; null for any other filter.
            val currentYear = (dateRangeSelection as? DateRangeFilterSelection.YearOnly)?.year
                ?: (dateRangeSelection as? DateRangeFilterSelection.YearAndMonth)?.year
            val dialog = YearSelectBottomDialog.newInstance(currentYear, years = years)
            dialog.onYearSelected = { selectedYear ->
                onDateFilterResult(DateFilterResult.YearSelected(selectedYear))
            }
            dialog.show(parentFragmentManager, "YearSelectBottomDialog")
        }
    }

    /**
     * Toggles one month in the multi-selection, matching by millis so labels don't matter. E.g.
     * with [Jan, Mar] selected, a Mar click gives [Jan] and a Feb click gives [Jan, Feb, Mar]
     * after sorting by millis. Removing the last month falls back to YearOnly for the chip's year,
     * or to None without one.
     */
    private fun onMonthClick(year: Int?, month: Pair<String, Long>) {
        GalleryAmplitudeHelper.sendAmplitudeEvent("PhotoSelection.Library.Month.Tapped")
        // Multi-select: toggle the month by its timestamp
        val currentMonths = selectedMonths.toMutableList()
        val newMonths = if (currentMonths.any { it.second == month.second }) {
            currentMonths.filter { it.second != month.second }
        } else {
            currentMonths + month
        }
        val sortedMonths = newMonths.sortedBy { it.second }
        if (sortedMonths.isEmpty()) {
            dateRangeSelection = if (year != null) DateRangeFilterSelection.YearOnly(year) else DateRangeFilterSelection.None
        } else {
            selectedMonths = sortedMonths
            // Uses the field selectedYear, not the year argument.
            dateRangeSelection = DateRangeFilterSelection.YearAndMonth(selectedYear, sortedMonths)
        }
        loadContent(null)
        GalleryClickManager.selectedPosition = -1 // Reset selection when filters change

    }

    /**
     * Resyncs the adapter with the current selection, rebuilds the item list and reapplies
     * visibility. The enabled/hidden check guards the lateinit adapter, which only exists when the
     * header was built.
     */
    private fun updateDateRageRecyclerView(override:Boolean) {
        if (isDateFilterEnabled && !isDateFilterHidden) {

            val currentSelection = dateRangeSelection
            if (dateRangeFilterAdapter.selection != currentSelection) {
                dateRangeFilterAdapter.selection = currentSelection
                dateRangeFilterAdapter.notifyDataSetChanged()
            }
            dateRangeFilterAdapter.submitList(buildDateRangeItems())
            // notifyDataSetChanged after submitList rebinds every chip, so selection highlights
            // refresh even where the items are equal.
            dateRangeFilterAdapter.notifyDataSetChanged()
            updateDateRangeView()
        }
    }

    /**
     * Single entry for results from the year dialog and the date picker. Each case sets
     * selectedYear, selectedMonths and dateRangeSelection together, and every case ends in one
     * loadContent(null).
     */
    fun onDateFilterResult(result: DateFilterResult) {
        when (result) {
            is DateFilterResult.MonthSelected -> {
                val monthIndex = result.month
                val year = result.year
                selectedYear = year
                // Convert month index to timestamp for selectedMonths
                val cal = java.util.Calendar.getInstance().apply {
                    set(java.util.Calendar.DAY_OF_MONTH, 1)
                    set(java.util.Calendar.MONTH, monthIndex)
                }
                // The label comes from a calendar set to day 1 of the given month in the current
                // year, so only the month index matters; e.g. index 0 gives "Jan" in an English
                // locale. Day 1 is set before the month so a current day such as the 31st can't
                // roll the month over.
                val monthName = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, java.util.Locale.getDefault()) ?: ""
                // loadContent later derives the search year and month number back from this millis
                // value.
                val timestamp = yearToMillSeconds(year, monthIndex)
                selectedMonths = listOf(monthName to timestamp)
                dateRangeSelection = DateRangeFilterSelection.YearAndMonth(year, selectedMonths)
            }

            is DateFilterResult.YearSelected -> {
                val year = result.year
                selectedYear = year
                // Month picks are dropped when switching to a whole year.
                selectedMonths = mutableListOf()
                dateRangeSelection = DateRangeFilterSelection.YearOnly(year)
            }

            is DateFilterResult.CustomRange -> {
                selectedYear = null
                selectedMonths = mutableListOf()
                dateRangeSelection =
                    DateRangeFilterSelection.DateRange(result.startMillis, result.endMillis)
            }

            is DateFilterResult.Reset -> {
                selectedYear = null
                selectedMonths = mutableListOf()
                dateRangeSelection = DateRangeFilterSelection.None
            }
        }
        loadContent(null)
    }

    /**
     * Shows the chip row only while best-photo mode is off, and collapses its height to 0 when
     * hidden so it matches headerOffset, which uses the same condition. The padding update is
     * posted to the grid's message queue so it runs after this change.
     */
    fun updateDateRangeView() {
        // Also returns when the row was never built.
        if (!isDateFilterEnabled || isDateFilterHidden || dateRageRecyclerView == null)
            return

        // Don't show date range UI when Best Photo Only Mode is active
        val shouldShow = isDateFilterEnabled && !isDateFilterHidden && !BestPhotoOnlyModeManager.isBestPhotoModeActive()

        // Update dateRageRecyclerView visibility
        dateRageRecyclerView?.isVisible = shouldShow

        // The height is collapsed to 0 as well as hidden, keeping it equal to headerOffset.
        val height = if (shouldShow) {
            // Same dimension headerOffset returns while the row is shown.
            resources.getDimensionPixelSize(R.dimen.g_album_tab_bar_height)
        } else {
            0
        }
        dateRageRecyclerView?.updateLayoutParams<FrameLayout.LayoutParams> {
            this.height = height
        }

        // Update header offset when visibility changes
        recyclerView?.post {
            updateLayoutPadding()
        }
    }

    /**
     * With the filter enabled, this replaces the base search: it resets the grid, runs the
     * repository query chosen by dateRangeSelection in a coroutine and saves that choice as page
     * state. The year argument plays no part in the query and is only passed on to show.
     */
    override fun loadContent(year: Int?) {
        if (!isDateFilterEnabled) {
            // Without the date filter, use the base search
            super.loadContent(year)
            return
        }

        // Set library date filter status
        GalleryPageManager.setLibraryDateFilter(dateRangeSelection !is DateRangeFilterSelection.None)
        showLoading(true)
        photoAdapter.reset()
        
        val localRepositoryV2 = LocalRepositoryV2.instance
        
        // Runs in the fragment's lifecycleScope, not the view's; the observer at the end waits for
        // a view before showing anything.
        lifecycleScope.launch {
            val items = mutableListOf<Any>()
            
            when (val selection = dateRangeSelection) {
                is DateRangeFilterSelection.YearOnly -> {
                    // Search photos of the selected year
                    val monthTags = localRepositoryV2.getMonthsTags(
                        selection.year
                    )
                    monthOptions = monthTags.sortedBy { it.second }
                    val searchResult = localRepositoryV2.searchPhotosByYear(selection.year, sortParams = localRepositoryV2.ascSort)
                    items.addAll(searchResult.data)
                    // A year-only search covers every month of the year, so any month picks are
                    // dropped.
                    selectedMonths = mutableListOf()
                    GalleryPageStateManager.saveLibraryPageState(
                        LIBRARYDATESOURCE.YearOnly,
                        year = selection.year
                    )
                }
                is DateRangeFilterSelection.YearAndMonth -> {
                    // Search photos of the selected months
                    val year = when {
                        // The search year comes from the first selected month's millis, not from
                        // selection.year, and falls back to currentYear when no months are
                        // selected.
                        selection.months.isNotEmpty() -> {
                            // Extract year from the first month's timestamp
                            getYearFromTimestamp(selection.months.first().second)
                        }
                        else -> currentYear
                    }
                    val monthTags = localRepositoryV2.getMonthsTags(
                        year
                    )
                    monthOptions = monthTags.sortedBy { it.second }
                    val months = selection.months 
                    // One query per selected month, all within the year derived above, with
                    // results appended in the order of selection.months.
                    months.forEach { tag ->
                        // Extract month number from timestamp
                        val monthNumber = getMonthFromTimestamp(tag.second)
                        val searchResult = localRepositoryV2.searchPhotosByMonth(monthNumber, year, sortParams = localRepositoryV2.ascSort)
                        items.addAll(searchResult.data)
                    }
                    // The derived year is what gets saved, so a restore brings back the year used
                    // for this search.
                    GalleryPageStateManager.saveLibraryPageState(
                        LIBRARYDATESOURCE.YearAndMonth,
                        year = year,
                        months = selection.months
                    )
                }
                is DateRangeFilterSelection.DateRange -> {
                    // Search photos within the date range
                    val searchResult = localRepositoryV2.searchPhotosByDateRange(
                        selection.startDate,
                        selection.endDate,
                        sortParams = localRepositoryV2.ascSort
                    )
                    items.addAll(searchResult.data)
                    // Month options are refilled further down from the latest year.
                    monthOptions = null
                    selectedMonths = mutableListOf()
                    selectedYear = null
                    GalleryPageStateManager.saveLibraryPageState(
                        LIBRARYDATESOURCE.DateRange,
                        startDate = selection.startDate,
                        endDate = selection.endDate
                    )
                }
                else -> {
                    monthOptions = null
                    selectedMonths = mutableListOf()
                    selectedYear = null
                    // Search all photos
                    val searchResult = localRepositoryV2.searchAllPhotos()
                    items.addAll(searchResult.data)
                    GalleryPageStateManager.saveLibraryPageState(
                        LIBRARYDATESOURCE.None
                    )
                }
            }
            
            // Build year options once
            if (yearOptions == null) {
                // Loaded on the first search of this page instance and sorted ascending by millis.
                yearOptions = localRepositoryV2.getYearsTags().sortedBy { it.second }
            }
            // The last entry is the latest year; its label is parsed as an integer.
            val takeLast = yearOptions?.lastOrNull()
            val intYear = takeLast?.first?.toInt()

            // Without month options, load the months of the latest year
            if (monthOptions == null) {
                intYear?.let {
                    monthOptions = localRepositoryV2.getMonthsTags(it).sortedBy { it.second }
                }
            }

            // Uses the fragment as owner and removes itself on the first non-null value, so each
            // load shows its results once a view lifecycle owner is delivered.
            viewLifecycleOwnerLiveData.observe(this@LocalPhotosLibraryPage, object : Observer<LifecycleOwner?> {
                override fun onChanged(value: LifecycleOwner?) {
                    if (value == null) return
                    viewLifecycleOwnerLiveData.removeObserver(this)
                    lifecycleScope.launch {
                        showSearchResults(year, items)
                    }
                }
            })
        }
    }

    /**
     * Filters and counts the items and shows them. It then rebuilds the chip row so the row
     * reflects this search's month options and selection, and posts a LocalPhotoRunnable to the
     * grid.
     */
    private suspend fun showSearchResults(year:Int?,items: MutableList<Any>) {
        val processed = this@LocalPhotosLibraryPage.processItems(items).toMutableList()
        show(year, SearchResponseBody(processed, null, null))
        updateDateRageRecyclerView(false)
        recyclerView.post(LocalPhotoRunnable(this@LocalPhotosLibraryPage, 3))
    }

    /**
     * Keeps only LocalBean items, lets BestPhotoOnlyModeManager narrow them and appends one
     * PhotosCount with the kept count; e.g. 10 LocalBeans of which 4 remain give 5 items, the last
     * counting 4. An empty input still yields the count item.
     */
    suspend fun processItems(items: List<*>): List<BaseGalleryBean> {
        val photos = BestPhotoOnlyModeManager.filterByVisiblePhotos(ArrayList<BaseGalleryBean>(items.filterIsInstance<LocalBean>()))
        val result = ArrayList<BaseGalleryBean>()
        result.addAll(photos)
        // Trailing item with the photo count
        result.add(PhotosCount(SOURCE.GALLERY_SOURCE_LOCAL, photos.size))
        return result
    }

    override fun shouldScrollToBottom(): Boolean {
        // Auto-scrolling to the bottom is only kept for the unfiltered library; any active filter
        // disables it.
        return super.shouldScrollToBottom() && (!isDateFilterEnabled|| dateRangeSelection is DateRangeFilterSelection.None)
    }

    override val headerOffset: Int
        get() {
            // Same condition and dimension as updateDateRangeView, so the reserved header space
            // and the row height agree.
            return if (isDateFilterEnabled && !isDateFilterHidden && !BestPhotoOnlyModeManager.isBestPhotoModeActive()) {
                resources.getDimensionPixelSize(R.dimen.g_album_tab_bar_height)
            } else {
                0
            }
        }

    /**
     * The base bar height is doubled on the root library page when the filter isn't hidden or the
     * grid's first item has view type 1. On a secondary page it becomes 0 unless best-photo is
     * enabled; e.g. a 48px bar on the root page with the filter shown gives 96.
     */
    override val sourceBarHeight: Int get() {
        var height = resources.getDimensionPixelSize(R.dimen.g_gallery_source_bar_height)
        if (GalleryManager.isLibraryRoot && (!isDateFilterHidden || photoAdapter.getItemViewType(0) == 1)) {
            height *= 2
        }
        return if (GalleryPageStateManager.bestPhotoEnabled || page != Page.PAGE_SECONDARY) height else 0
    }

}
