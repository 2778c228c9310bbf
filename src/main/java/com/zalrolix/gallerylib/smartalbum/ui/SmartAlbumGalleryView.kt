/*
 * Shows a horizontal strip of smart albums with a year filter, driven from outside through
 * setAlbumState. A non-empty Success stores every album, rebuilds the year options ("ALL" plus
 * each distinct start year, newest first), and resolves the selection. The selection comes from
 * the process-wide savedYearSelection, from the live selectedYearFilters when useCurrentSelection
 * is set, or from getDefaultSelectedYears. It then refreshes the label and calls applyYearFilter,
 * which narrows allAlbums into filteredAlbums and submits that to the adapter. Changing itemWidth
 * rebuilds the adapter and resubmits filteredAlbums, so positions used by notifyAlbumsChanged stay
 * valid.
 */
package com.zalrolix.gallerylib.smartalbum.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.widget.HorizontalSpacingItemDecoration

import java.time.LocalDate

/**
 * Inflates its layout and wires the list and click targets, then starts hidden in the Empty state;
 * callers set listeners and push states afterwards.
 */
class SmartAlbumGalleryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var tvYear: TextView
    private lateinit var layoutYearDropdown: View
    private lateinit var tvViewAll: TextView
    lateinit var rvAlbums: RecyclerView
    private lateinit var progressLoading: ProgressBar

    private lateinit var adapter: SmartAlbumAdapter

    /**
     * Replaced by every Success, even an empty one; filteredAlbums is the list the adapter was
     * last given, and notifyAlbumsChanged maps ids to positions in it.
     */
    private var allAlbums: List<SmartAlbum> = emptyList()
    private var filteredAlbums: List<SmartAlbum> = emptyList()
    /**
     * For example, albums starting in years Y, Y-2 and Y give ["ALL", "Y", "Y-2"].
     */
    internal var yearOptions = listOf<String>()
    /**
     * Holds entries of yearOptions; an empty set or one containing "ALL" means no filtering and
     * the all label.
     */
    var selectedYearFilters: Set<String> = emptySet()

    /**
     * When true, the next Success keeps the live selection minus vanished years instead of reading
     * savedYearSelection; it returns to false only when that pruning leaves nothing.
     */
    var useCurrentSelection = false

    var onAlbumClickListener: ((SmartAlbum) -> Unit)? = null
    var onViewAllClickListener: (() -> Unit)? = null

    /** Numeric years of the current selection; "ALL" is left out. */
    val selectedYears: Set<Int>
        get() = selectedYearFilters.mapNotNull { it.toIntOrNull() }.toSet()

    /**
     * Initialized before the init block, so setupAlbumList there already sees it; the initializer
     * writes the field without running this setter, whose adapter would still be unassigned.
     */
    var itemWidth = DeviceUtil.dp2px(200f)
        set(value) {
            field = value
            // The rebuilt adapter starts without address info or items, so both are carried over
            // from the old state.
            val info = adapter.addressInfo
            setupAlbumList()  // Reinitialize adapter when width changes
            adapter.addressInfo = info
            if (filteredAlbums.isNotEmpty()) {
                adapter.submitList(filteredAlbums)
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.g_view_smart_album_gallery, this, true)

        tvYear = findViewById(R.id.tv_year)
        layoutYearDropdown = findViewById(R.id.layout_year_dropdown)
        tvViewAll = findViewById(R.id.tv_smart_album_view_all)
        rvAlbums = findViewById(R.id.rv_albums)
        progressLoading = findViewById(R.id.progress_loading)

        val spacing = context.resources.getDimensionPixelSize(R.dimen.g_smart_album_gallery_item_spacing)

        // Added once here rather than in setupAlbumList, so rebuilding the adapter does not stack
        // decorations.
        rvAlbums.addItemDecoration(HorizontalSpacingItemDecoration(spacing, includeEdge = false))

        setupAlbumList()

        layoutYearDropdown.setOnClickListener(YearPickerClickListener(this, 0))

        tvViewAll.setOnClickListener {
            onViewAllClickListener?.invoke()
        }

        setAlbumState(SmartAlbumViewModel.SmartAlbumUiState.Empty)
    }

    /**
     * Each call replaces both the adapter and the layout manager on rvAlbums; nothing from the old
     * adapter is kept here.
     */
    private fun setupAlbumList() {
        adapter = SmartAlbumAdapter(
            layoutMode = itemWidth,
            onAlbumClick = SmartAlbumCallback(this, 0),
        )
        rvAlbums.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
            rvAlbums.context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false
        )
        rvAlbums.adapter = adapter
    }

    /**
     * Loading shows only the spinner, with dropdown and view-all INVISIBLE so they keep their
     * space; a non-empty Success shows everything; Empty, Error and an empty Success hide the
     * whole view.
     */
    fun setAlbumState(uiState: SmartAlbumViewModel.SmartAlbumUiState) {
        when (uiState) {
            is SmartAlbumViewModel.SmartAlbumUiState.Loading -> {
                Log.d(TAG, "showLoadingState")
                visibility = VISIBLE
                progressLoading.visibility = VISIBLE
                rvAlbums.visibility = GONE
                layoutYearDropdown.visibility = INVISIBLE
                tvViewAll.visibility = INVISIBLE
            }
            is SmartAlbumViewModel.SmartAlbumUiState.Success -> {
                val albums = uiState.albums
                val info = uiState.homeAddress
                Log.d(TAG, "showSuccessState: ${albums.size}")
                allAlbums = albums
                if (albums.isEmpty()) {
                    Log.d(TAG, "showEmptyState")
                    visibility = GONE
                } else {
                    val dynamicYears = allAlbums
                        .map { it.startDate.year }
                        .toSet()
                        .sortedDescending()
                        .map { it.toString() }
                    yearOptions = listOf("ALL") + dynamicYears
                    // If the saved selection names only years absent from the new data, the
                    // default selection is applied below. allAlbums has already been replaced.
                    if (!useCurrentSelection && !savedYearSelection.isNullOrEmpty() && !savedYearSelection!!.contains("ALL")) {
                        val hasMatchingYear = savedYearSelection!!.any { yearOptions.contains(it) }
                        if (!hasMatchingYear) {
                            Log.d(TAG, "saved year selection not in albums, using default")
                        }
                    }
                    visibility = VISIBLE
                    progressLoading.visibility = GONE
                    rvAlbums.visibility = VISIBLE
                    layoutYearDropdown.visibility = VISIBLE
                    tvViewAll.visibility = VISIBLE
                    // yearOptions always starts with "ALL" at this point, so this branch always
                    // runs.
                    if (yearOptions.isNotEmpty()) {
                        if (!useCurrentSelection && !savedYearSelection.isNullOrEmpty()) {
                            // Keeps only saved entries still offered, so a saved {"ALL"} survives;
                            // the saved value itself is not changed.
                            selectedYearFilters = savedYearSelection!!.filter { yearOptions.contains(it) }.toSet()
                            if (selectedYearFilters.isEmpty()) {
                                selectedYearFilters = getDefaultSelectedYears()
                            }
                        } else if (useCurrentSelection) {
                            selectedYearFilters = selectedYearFilters.filter { yearOptions.contains(it) }.toSet()
                            if (selectedYearFilters.isEmpty()) {
                                // Clearing the saved selection too makes later Success states
                                // start from defaults.
                                selectedYearFilters = getDefaultSelectedYears()
                                useCurrentSelection = false
                                savedYearSelection = null
                            }
                        } else {
                            selectedYearFilters = getDefaultSelectedYears()
                        }
                    }
                    // Address info is set before the list is submitted, so items bound from this
                    // submission see it; passing false keeps the scroll position on data
                    // refreshes.
                    updateYearLabel()
                    adapter.addressInfo = info

                    applyYearFilter(scrollToTop = false)
                }
            }
            is SmartAlbumViewModel.SmartAlbumUiState.Empty -> {
                Log.d(TAG, "showEmptyState")
                visibility = GONE
            }
            is SmartAlbumViewModel.SmartAlbumUiState.Error -> {
                Log.d(TAG, "showEmptyState")
                visibility = GONE
            }
        }
    }

    /**
     * Picks the current year, read from LocalDate.now(), if any album starts in it, plus the most
     * recent earlier year present; later years are never chosen. With current year Y and album
     * years {Y+1, Y-2, Y-5} the result is {"Y-2"}; with only {Y+1} it is {"ALL"}.
     */
    private fun getDefaultSelectedYears(): Set<String> {
        val currentYear = LocalDate.now().year
        val allYears = allAlbums.map { it.startDate.year }.toSortedSet(compareByDescending { it })
        val result = mutableSetOf<String>()
        if (allYears.contains(currentYear)) result.add(currentYear.toString())
        allYears.firstOrNull { it < currentYear }?.let { result.add(it.toString()) }
        return result.ifEmpty { setOf("ALL") }
    }

    fun applyYearFilter(scrollToTop: Boolean) {
        filteredAlbums = if (selectedYearFilters.isEmpty() || selectedYearFilters.contains("ALL")) {
            allAlbums
        } else {
            // Entries that do not parse as numbers are dropped, so a selection made only of them
            // matches no album.
            val years = selectedYearFilters.mapNotNull { it.toIntOrNull() }.toSet()
            allAlbums.filter { it.startDate.year in years }
        }
        adapter.submitList(filteredAlbums)
        if (scrollToTop) {
            // Posted 50 ms later on the view's queue instead of run inline after submitList.
            rvAlbums.postDelayed({
                rvAlbums.smoothScrollToPosition(0)
            }, 50)
        }
    }

    /**
     * Ids outside the current filter are skipped, and a repeated id notifies the same row again.
     */
    fun notifyAlbumsChanged(albumIds: List<String>) {
        albumIds.forEach { albumId ->
            val idx = filteredAlbums.indexOfFirst { it.id == albumId }
            if (idx >= 0) adapter.notifyItemChanged(idx)
        }
    }

    /**
     * One entry is shown as is; several are shown as numeric years newest first, capped at
     * MAX_YEAR_DISPLAY_COUNT with an ellipsis, so {Y-3, Y, Y-1, Y-2} gives "Y, Y-1, Y-2…".
     */
    fun updateYearLabel() {
        val text = if (selectedYearFilters.isEmpty() || selectedYearFilters.contains("ALL")) {
            context.getString(R.string.g_smart_album_year_all)
        } else {
            if (selectedYearFilters.size == 1) {
                selectedYearFilters.first()
            } else {
                val years = selectedYearFilters.mapNotNull { it.toIntOrNull() }.sortedDescending()
                if (years.isNotEmpty()) {
                    if (years.size <= MAX_YEAR_DISPLAY_COUNT) {
                        years.joinToString(", ")
                    } else {
                        "${years.take(MAX_YEAR_DISPLAY_COUNT).joinToString(", ")}…"
                    }
                } else {
                    // Reached only when several entries are selected and none parses as a year.
                    context.getString(R.string.g_smart_album_year_all)
                }
            }
        }
        tvYear.text = context.getString(R.string.g_smart_album_year_format, text)
    }

    companion object {
        private const val TAG = "SmartAlbumGalleryView"
        private const val MAX_YEAR_DISPLAY_COUNT = 3

        /**
         * Shared by every instance and outlives any one view; setAlbumState reads it unless
         * useCurrentSelection is set, and sets it to null only when the live selection empties
         * out.
         */
        internal var savedYearSelection: Set<String>? = null
    }
}
