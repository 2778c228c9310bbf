/*
 * Shows local photo albums grouped by month in a paged grid, with a horizontal strip of year tags
 * in the header that follows the grid. loadContent fetches the year tags and picks a selected
 * year. It then searches folders for all those years and waits for a view and the resumed state
 * before filling both adapters through onSearchResult and selectYear. Tapping a tag scrolls the
 * grid to that year, and when scrolling stops the grid's listener moves the tag highlight to the
 * year of the first fully visible item. The view-all control on a month opens that month as a
 * secondary page in the parent LocalPhotoFragment.
 */
package com.zalrolix.gallerylib.local.fragment

import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.adapter.album.BaseAlbumTagAdapter
import com.zalrolix.gallerylib.adapter.album.YearTag
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.SelectStatus
import com.zalrolix.gallerylib.bean.eventPropertyValue
import com.zalrolix.gallerylib.exp.showEmpty
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.local.adapter.LocalMonthAlbumAdapter
import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import com.zalrolix.gallerylib.local.config.LocalConfig
import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2
import com.zalrolix.gallerylib.local.util.LocalMonthAlbumId
import com.zalrolix.gallerylib.manager.GalleryScrollManager
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.gallerylib.util.getMonthFromTag
import com.zalrolix.gallerylib.util.getYearFromTag
import com.zalrolix.gallerylib.util.getYearFromTimestamp
import com.zalrolix.utils.ClarityUtil
import java.util.Calendar
import kotlinx.coroutines.launch

class LocalMonthAlbumsPage :
    BaseGalleryContentPagingFragment<Folder, Int, SearchResponseBody<Folder, Int>>(),
    GalleryScrollManager.OnScrollOffsetChangedListener {
    companion object {
        /**
         * Boolean argument read on a fresh load; when it is absent it counts as true, and false
         * skips the initial scroll of the grid to the selected year.
         */
        const val KEY_PAGE_SHOW_ALL = "scrollToYear"

        const val KEY_PAGE_YEAR = "year"
    }

    override val source: SOURCE = SOURCE.GALLERY_SOURCE_LOCAL

    /**
     * Starts as the current calendar year. loadContent treats -1, or any year without a tag, as
     * unset and falls back to the earliest tagged year: with tags 2021 and 2023 and a current year
     * of 2024, 2021 is selected.
     */
    private var selectedYear: Int = Calendar.getInstance().get(Calendar.YEAR)

    val canSelectAll: Boolean = true

    /**
     * Refilled and sorted by ascending year on every load, then handed to tagAdapter, so tag
     * positions follow this order.
     */
    private val yearTags = ArrayList<YearTag>()

    val tagAdapter = BaseAlbumTagAdapter<YearTag>()

    val monthAlbumAdapter = LocalMonthAlbumAdapter(false)

    override val adapter2: BaseQuickAdapter<Folder, *>
        get() = monthAlbumAdapter

    override val headerOffset: Int
        get() =
            resources.getDimensionPixelSize(R.dimen.g_album_tab_bar_height)

    private lateinit var albumRecyclerView: RecyclerView

    /**
     * Built on first access, which needs an attached fragment because of requireContext.
     */
    override val portraitLayoutManager: RecyclerView.LayoutManager by lazy { buildPortraitLayoutManager() }

    private fun buildPortraitLayoutManager(): RecyclerView.LayoutManager {
        val manager =
            GridLayoutManager(requireContext(), LocalConfig.getAlbumColumnCount())
        // Year group rows take a whole row and every other folder takes one cell: with 4 columns a
        // year group spans 4, and months sit four to a row.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val folder = monthAlbumAdapter.data[position]
                return if (folder.folderType == Folder.FolderType.FOLDER_TYPE_YEAR_GROUP) {
                    manager.spanCount
                } else {
                    1
                }
            }
        }
        return manager
    }

    override val landscapeLayoutManager: GridLayoutManager by lazy { buildLandscapeLayoutManager() }

    private fun buildLandscapeLayoutManager(): GridLayoutManager {
        val manager = GridLayoutManager(
            requireContext(),
            LocalConfig.getAlbumColumnCountLandscape()
        )
        // Uses the same span rule as the portrait grid, with the landscape column count.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val folder = monthAlbumAdapter.data[position]
                return if (folder.folderType == Folder.FolderType.FOLDER_TYPE_YEAR_GROUP) {
                    manager.spanCount
                } else {
                    1
                }
            }
        }
        return manager
    }

    override fun getColumnCount(isLandscape: Boolean): Int {
        return if (isLandscape) {
            resources.getInteger(R.integer.g_album_column_count_land)
        } else {
            resources.getInteger(R.integer.g_album_column_count)
        }
    }

    /**
     * Must run before init, which assigns tagAdapter to this lateinit strip; if init ran first,
     * reading the field would throw.
     */
    override fun onHeaderViewCreated() {
        headerView.isVisible = true
        albumRecyclerView = RecyclerView(requireContext(), null)
        albumRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        headerView.addView(
            albumRecyclerView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, headerOffset)
        )
    }

    override fun onPhotoClick(bean: Folder, position: Int) {
        // Does nothing when there is no parent, when the parent is not a LocalPhotoFragment, or
        // when the tag yields no year or month.
        val owner = parentFragment ?: return
        if (owner is LocalPhotoFragment) {
            val year = getYearFromTag(bean.tag) ?: return
            val month = getMonthFromTag(bean.tag) ?: return
            owner.showSecondaryPage(LocalMonthAlbumId(year, month).toKey())
        }
    }

    override fun init() {
        super.init()

        tagAdapter.addChildClickViewIds(R.id.tv_tag)
        // A tag tap passes scroll = true, so the grid jumps to that year and the tap is logged.
        tagAdapter.setOnItemChildClickListener(OnItemChildClickListener { _, _, position ->
            selectYear(year = tagAdapter.data[position].year, scroll = true)
        })
        albumRecyclerView.adapter = tagAdapter

        ClarityUtil.unMaskViewClarity(albumRecyclerView)

        monthAlbumAdapter.addChildClickViewIds(R.id.tv_view_all)
        monthAlbumAdapter.setOnItemChildClickListener(OnItemChildClickListener { _, _, position ->
            onPhotoClick(monthAlbumAdapter.data[position], position)
        })

        recyclerView.addOnScrollListener(scrollListener)
    }

    override val page: Page
        get() {
            return Page.PAGE_SECONDARY
        }

    override fun loadContent(data: Int?) {
        val page = data
        // A null page means a fresh load, so the full loading state is shown; a later page keeps
        // the current list visible.
        if (page == null) {
            showLoading(true)
        }
        monthAlbumAdapter.removeEmptyView()

        lifecycleScope.launch {
            val fetchedTags = LocalRepositoryV2.instance.getYearsTags().map { (label, time) ->
                YearTag(getYearFromTimestamp(time), label)
            }
            yearTags.clear()
            yearTags.addAll(fetchedTags)
            if (yearTags.size > 1) {
                yearTags.sortBy { it.year }
            }
            tagAdapter.notifyDataSetChanged()
            val years = yearTags.map { it.year }

            // With no tags there is nothing to search, so the empty state is shown and the folder
            // search is skipped.
            if (years.isEmpty()) {
                showEmpty(true)
                return@launch
            }

            if (selectedYear == -1 || !years.contains(selectedYear)) {
                selectedYear = years.first()
            }

            // The search covers all tagged years at once, not only the selected one.
            val result = LocalRepositoryV2.instance.searchFoldersWithYears(ArrayList(years))
            // Apply the result once the view exists and the fragment is resumed
            viewLifecycleOwnerLiveData.observe(this@LocalMonthAlbumsPage, object : Observer<LifecycleOwner?> {
                override fun onChanged(value: LifecycleOwner?) {
                // The first emission with a view runs this block once the fragment is resumed,
                // and the observer then removes itself. The tag strip and the list
                // are then rebuilt from the captured result.
                if (value == null) return
                viewLifecycleOwnerLiveData.removeObserver(this)
                lifecycleScope.launch {
                    withResumed {
                        tagAdapter.setNewInstance(yearTags)
                        if (yearTags.isNotEmpty()) {
                            onSearchResult(page, result)

                            // Finds the selected year in the tag strip so that its tag is scrolled
                            // into view; a result of -1 leaves the strip where it is.
                            val scrollIndex = tagAdapter.data.indexOfFirst { t ->
                                t.year == selectedYear
                            }
                            if (scrollIndex >= 0) {
                                albumRecyclerView.scrollToPosition(scrollIndex)
                            }
                            // scroll = false only sets the highlight. The grid scroll for a fresh
                            // load happens in onSearchResult, and no tap is logged.
                            selectYear(year = selectedYear, scroll = false)
                        } else {
                            showEmpty(true)
                        }
                    }
                }
                }
            })
        }
    }

    /**
     * Ends the loading and pull-to-refresh indicators. It then replaces the grid on a fresh load
     * or appends on a later page, and finally sets the paging state.
     */
    fun onSearchResult(page: Int?, response: SearchResponseBody<Folder, Int>) {
        showLoading(false)
        viewBinding?.swipeRefreshLayout?.isRefreshing = false

        monthAlbumAdapter.notifyDataSetChanged()
        if (page == null) {
            monthAlbumAdapter.setNewInstance(response.data)
            val showAll = arguments?.getBoolean(KEY_PAGE_SHOW_ALL, true) ?: true
            if (showAll) {
                scrollToYear(selectedYear)
            }
        } else {
            monthAlbumAdapter.addData(response.data)
        }

        // An error marks load-more as failed. Otherwise a next-page token is kept in
        // pendingLoadMoreData for the next request, and a null token ends paging.
        if (response.error != null) {
            loadMoreFail()
        } else {
            val nextPage = response.nextPageToken
            if (nextPage != null) {
                pendingLoadMoreData = nextPage
                loadMoreComplete(response.data)
            } else {
                loadMoreEnd(response.data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so any arguments bundle replaces the
        // current-year default. A 0 matches no tag, so loadContent then falls back to the earliest
        // year.
        arguments?.getInt(KEY_PAGE_YEAR)?.let {
            selectedYear = it
        }
    }

    override fun onDestroyView() {
        recyclerView.removeOnScrollListener(scrollListener)
        super.onDestroyView()
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Acts only once scrolling stops. The first fully visible item decides the highlighted
        // year, and a position of -1 or one past the data is ignored.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                val pos = layoutManager.findFirstCompletelyVisibleItemPosition()
                if (pos < 0 || pos >= monthAlbumAdapter.data.size) {
                    return
                }
                val year = getYearFromTag(monthAlbumAdapter.data[pos].tag) ?: return
                tagAdapter.selectedTag = YearTag(year)
                tagAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onScrollOffsetChanged(offset: Int) {
        // The header's bottom line shows once the shared offset passes 10: an offset of 11 shows
        // it and 10 hides it.
        blurView.showBottomLine = offset > 10
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started and removed in onStop, so a stopped page gets no offsets.
        GalleryScrollManager.listeners.add(this)
    }

    override fun onStop() {
        super.onStop()
        GalleryScrollManager.listeners.remove(this)
    }

    override fun getSelectAllStatus(): SelectStatus {
        return SelectStatus.STAUS_NONE
    }

    /**
     * Always moves the tag highlight. Only a user tap, with scroll = true, also scrolls the grid
     * and sends the year-tap event with the local source value.
     */
    fun selectYear(year: Int, scroll: Boolean) {
        tagAdapter.selectedTag = YearTag(year)
        tagAdapter.notifyDataSetChanged()

        if (scroll) {
            scrollToYear(year)
        }

        if (scroll) {
            GalleryAmplitudeHelper.logAlbumYearsTapped(
                year,
                SOURCE.GALLERY_SOURCE_LOCAL.eventPropertyValue()
            )
        }
    }

    private fun scrollToYear(year: Int) {
        // Targets the first item whose tag parses to the year; items whose tags give no year are
        // skipped.
        val position = monthAlbumAdapter.data.indexOfFirst {
            val y = getYearFromTag(it.tag)
            y != null && y == year
        }
        if (position >= 0) {
            val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
            // Puts that item 1 pixel below the top of the grid. Nothing happens when no item
            // matches or the layout manager is not a grid.
            layoutManager.scrollToPositionWithOffset(position, 1)
        }
    }
}
