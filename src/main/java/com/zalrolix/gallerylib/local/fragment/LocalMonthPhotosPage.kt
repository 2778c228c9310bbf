/*
 * Shows one year of local gallery photos as a grid grouped under month headers, with a horizontal
 * strip of month tabs above it. loadContent asks LocalRepositoryV2 for the months that have
 * photos, fills the tab strip and picks a valid month, then loads the photos for all those months
 * and hands them to the paging base class. The shared year and month fields tie the two lists
 * together. Tapping a tab scrolls the grid to that month, and scrolling the grid highlights the
 * tab of the first visible item. Tapping a header's select-all view recomputes that header from
 * the image items of its year and month.
 */
package com.zalrolix.gallerylib.local.fragment

import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.adapter.album.BaseAlbumTagAdapter
import com.zalrolix.gallerylib.adapter.album.MonthTag
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.config.SpanSizeConfig
import com.zalrolix.gallerylib.exp.monthToString
import com.zalrolix.gallerylib.exp.getMonthFromTimestamp
import com.zalrolix.gallerylib.exp.getYearFromTimestamp
import com.zalrolix.gallerylib.exp.showEmpty
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.local.adapter.LocalPhotoAdapter
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2
import com.zalrolix.gallerylib.manager.GalleryScrollManager
import com.zalrolix.gallerylib.util.getLocalDateFromTag
import com.zalrolix.gallerylib.util.getMonthFromTag
import com.zalrolix.gallerylib.util.getMonthFromTimestamp
import com.zalrolix.gallerylib.util.getYearFromTag
import com.zalrolix.gallerylib.util.getYearFromTimestamp
import java.time.DateTimeException
import java.time.LocalDate
import java.util.Calendar
import kotlinx.coroutines.launch

class LocalMonthPhotosPage :
    BaseGalleryContentPagingFragment<BaseGalleryBean, Int, SearchResponseBody<BaseGalleryBean, Int>>(),
    GalleryScrollManager.OnScrollOffsetChangedListener {

    /**
     * Defaults to the current year and 0-based current month; onCreate overrides them from
     * arguments, and loadContent and scrollToDate may change month later.
     */
    var year = Calendar.getInstance().get(Calendar.YEAR)
    var month = Calendar.getInstance().get(Calendar.MONTH)

    /**
     * Captured once when the fragment is built; used as the fallback month and day when the
     * "month" argument is not usable.
     */
    private val currentMonth = Calendar.getInstance().get(Calendar.MONTH)
    private val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    private lateinit var albumRecyclerView: RecyclerView

    private val monthTags = mutableListOf<MonthTag>()
    /**
     * Drives the month tab strip; its selectedTag marks which MonthTag is highlighted.
     */
    val albumTagAdapter = BaseAlbumTagAdapter<MonthTag>()

    private val photoAdapter = LocalPhotoAdapter()

    override val source: SOURCE
        get() = SOURCE.GALLERY_SOURCE_LOCAL

    fun isMonthAlbumPage() = true

    /**
     * Builds the tab strip as a horizontal RecyclerView inside the header, with the header's
     * height taken from headerOffset.
     */
    override fun onHeaderViewCreated() {
        headerView.isVisible = true
        albumRecyclerView = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        }
        headerView.addView(albumRecyclerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, headerOffset))
    }

    /**
     * A bean belongs to a header only when both the year and the month parsed from their tags
     * match, so equal months of different years stay apart.
     */
    override fun isBeanInGroup(group: GroupDivision, bean: BaseGalleryBean) = getYearFromTag(group.tag) == getYearFromTag(bean.tag) && getMonthFromTag(group.tag) == getMonthFromTag(bean.tag)

    override fun onPhotoClick(item: BaseGalleryBean, position: Int) {
        // Month headers and count items are display-only, so their clicks are ignored here; every
        // other item gets the base click handling.
        if (item is GroupDivision || item is PhotosCount) {
            //forbid click
        } else {
            super.onPhotoClick(item, position)
        }
    }

    override fun init() {
        super.init()
        showPinZoomTutorial(true)

        // The select-all view on a month header recomputes that header's state from the image
        // items of the same year and month.
        photoAdapter.addChildClickViewIds(R.id.tv_select_all)
        photoAdapter.setOnItemChildClickListener { _, view, position ->
            val data = photoAdapter.data[position]
            try {
                // Finds the month header whose year and month match the clicked item's tag; -1
                // means there is no header, and nothing changes.
                val topItemPosition = photoAdapter.data.indexOfFirst {
                    it is GroupDivision && getYearFromTag(it.tag) == getYearFromTag(data.tag) && getMonthFromTag(it.tag) == getMonthFromTag(data.tag)
                }
                if (topItemPosition != -1) {
                    // The header itself is left out of the children, and only image items count,
                    // so count rows and other headers do not affect the select-all state.
                    val children = photoAdapter.data.filter {
                        data != it
                                && getYearFromTag(data.tag) == getYearFromTag(it.tag)
                                && getMonthFromTag(data.tag) == getMonthFromTag(it.tag)
                                && it.isImageType()
                    }
                    val oldSelectAllData = photoAdapter.data[topItemPosition] as GroupDivision
                    // The view's current selected flag is passed in as the third argument, and the
                    // returned header replaces the old one at its position.
                    val newSelectAllData = updateSelectAllItemData(
                        children,
                        oldSelectAllData,
                        view.isSelected
                    )

                    photoAdapter.setData(topItemPosition, newSelectAllData)
                }
            } catch (e: Exception) {
                LoggerUtil.logException("Exception", e)
            }
            null
        }

        albumTagAdapter.addChildClickViewIds(R.id.tv_tag)
        // A tab tap first tries to scroll the grid to the month. Only when no grid item carries
        // that month is selectMonth used to highlight the tab and scroll the strip.
        albumTagAdapter.setOnItemChildClickListener { adapter, _, position ->
            adapter.getItem(position)?.let {
                AmplitudePlanEventHelper.photoSelectionAlbumChange(source.name)
                (it as MonthTag).month.let { m ->
                    if (!scrollToDate(m, -1)) {
                        selectMonth(m, true)
                    }
                }
            }
            null
        }
        // The header's RecyclerView is created in onHeaderViewCreated, so that must run before
        // init assigns its adapter here.
        albumRecyclerView.adapter = albumTagAdapter
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun getBeanPreviewName(bean: BaseGalleryBean?): String {
        // Returns an empty name when the tag yields no year or no month; otherwise the result is
        // the year followed by the month's name.
        val year = getYearFromTag(bean?.tag) ?: return ""
        val month = getMonthFromTag(bean?.tag) ?: return ""
        return "$year ${month.monthToString()}"
    }

    override val page get() = Page.PAGE_SECONDARY

    override fun loadContent(params: Int?) {
        // A null paging key marks a first load. Only that case shows the loading state, replaces
        // the list and scrolls; a non-null key appends a further page.
        val isNewQuery = params == null
        if (isNewQuery) showLoading(true)
        photoAdapter.removeEmptyView()
        // The work below uses viewLifecycleOwner, which is only usable while the view exists, so
        // the load stops when there is no view.
        if (view == null) return
        val scope = viewLifecycleOwner
        scope.lifecycleScope.launch {
            val monthsTags = LocalRepositoryV2.instance.getMonthsTags(year)
            this@LocalMonthPhotosPage.monthTags.clear()
            // Each pair from the repository becomes a MonthTag: year and month come from the
            // pair's second value, a timestamp, and the first value is passed on unchanged.
            this@LocalMonthPhotosPage.monthTags.addAll(monthsTags.map {
                MonthTag(
                    it.second.getYearFromTimestamp(),
                    it.second.getMonthFromTimestamp(), it.first
                )
            })

            val searchMonths = this@LocalMonthPhotosPage.monthTags.map { it.month }
            // Keeps month on a month that has photos. An unusable argument falls back to the
            // current month, and a month with no photos falls back to the first listed month. For
            // example, month 5 with tags for months 2 and 7 becomes 2.
            if (searchMonths.isNotEmpty()) {
                if (isMonthArgumentInvalid()) {
                    month = currentMonth
                }
                if (!searchMonths.contains(month)) {
                    month = searchMonths.first()
                }
            }
            albumTagAdapter.setList(monthTags)
            // With no months there is nothing to search, so the empty view is shown and the photo
            // search is skipped.
            if (monthTags.isEmpty()) {
                showEmpty(true)
                return@launch
            }

            // Photos are requested for every listed month at once, not only for the selected
            // month.
            val responseData = LocalRepositoryV2.instance.searchPhotosWithMonths(
                year, ArrayList(searchMonths)
            )

            lifecycleScope.launch {
                val data = processResponse(params, responseData)

                showLoading(false)
                viewBinding?.swipeRefreshLayout?.isRefreshing = false
                // On a first load the full list replaces the old data. It then scrolls to the
                // argument's month, or to today's date when the argument is unusable, unless the
                // "scrollToMonth" argument is false.
                photoAdapter.notifyDataSetChanged()
                if (params == null) {
                    photoAdapter.setList(data.data)
                    if (arguments?.getBoolean("scrollToMonth", true) != false) {
                        if (isMonthArgumentInvalid()) {
                            scrollToDate(currentMonth, currentDay)
                        } else {
                            scrollToDate(month, -1)
                        }
                    }
                } else {
                    photoAdapter.addData(data.data)
                }

                val error = data.error
                val realData = data.data
                // An error ends this round as a failed load-more. Otherwise a next-page token is
                // saved for the next load and paging continues, and a missing token marks the end
                // of the data.
                if (error != null) {
                    loadMoreFail()
                } else {
                    AmplitudePlanEventHelper.photoSelectionAlbumPhotoCount(
                        year.toString(),
                        photoAdapter.data.count { it.isImageType() },
                        "Local"
                    )
                    data.nextPageToken?.let {
                        pendingLoadMoreData = it
                        loadMoreComplete(realData)
                    } ?: run {
                        loadMoreEnd(realData)
                    }
                }
                // Highlights the final month in the tab strip without scrolling the grid, because
                // intentional is false.
                selectMonth(month, false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt yields a plain Int whenever arguments exist, so these blocks run whenever
        // arguments are present and are skipped only when there are no arguments.
        arguments?.getInt("year")?.let {
            year = it
        }

        arguments?.getInt("month")?.let {
            month = it
        }
    }

    override fun onDestroyView() {
        // The listener is added in init, so it is removed before the base class tears the view
        // down.
        recyclerView.removeOnScrollListener(scrollListener)
        super.onDestroyView()
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val adapter = photoAdapter
            (recyclerView.layoutManager as? GridLayoutManager)?.findFirstVisibleItemPosition()
                ?.let { firstVisibleItemPosition ->
                    if (firstVisibleItemPosition < 0 || adapter.data.isEmpty() || firstVisibleItemPosition >= adapter.data.size) return
                    adapter.getItem(firstVisibleItemPosition).let {
                        val year = getYearFromTag(it.tag)
                        val month = getMonthFromTag(it.tag)
                        if (year != null && month != null) {
                            // The first visible item's year and month choose the highlighted tab,
                            // so the strip follows the grid while it scrolls.
                            albumTagAdapter.selectedTag = MonthTag(year, month)
                            albumTagAdapter.notifyDataSetChanged()
                            scrollAlbumToMonth(month)
                        }
                    }
                }
        }
    }

    /**
     * Recomputes each month header's select-all state before the page is shown. Without this,
     * headers would not match the photos they group.
     */
    private suspend fun processResponse(
        params: Int?,
        response: SearchResponseBody<BaseGalleryBean, Int>
    ): SearchResponseBody<BaseGalleryBean, Int> {
        val adapter = photoAdapter
        return if (params != null) {
            val newData = response.data
            // On a later page, existing headers whose month appears in the new page are recomputed
            // against old and new items together, so a month split across pages is judged on all
            // of its photos. The match is by month only.
            val allData = adapter.data + newData
            val monthSet =
                newData.map { getMonthFromTag(it.tag) }.toSet()
            adapter.data.forEachIndexed { index, item ->
                if (item is GroupDivision && monthSet.contains(getMonthFromTag(item.tag))) {
                    val newSelectAllData = awaitUpdateSelectAllItemData(
                        allData,
                        item
                    )
                    adapter.setData(index, newSelectAllData)
                }
            }

            // Headers inside the new page are computed from that page's items alone.
            val data = response.data.map {
                if (it is GroupDivision) {
                    awaitUpdateSelectAllItemData(
                        response.data,
                        it
                    )
                } else {
                    it
                }
            }

            response.copy(data = data.toMutableList())
        } else {
            val data = response.data.map {
                if (it is GroupDivision) {
                    awaitUpdateSelectAllItemData(
                        response.data,
                        it
                    )
                } else {
                    it
                }
            }
            response.copy(data = data.toMutableList())
        }
    }

    /**
     * Private alias of photoAdapter, used by the span-size lookups and scroll restore; adapter2
     * exposes the same adapter to the base class.
     */
    private val adapter get() = photoAdapter

    override val adapter2: BaseQuickAdapter<BaseGalleryBean, *>
        get() = adapter

    private fun isMonthArgumentInvalid(): Boolean {
        // True when there are no arguments or when the stored month lies outside the 0-based range
        // 0..11.
        return (arguments?.getInt("month")?.takeIf { it in 0..11 }) == null
    }

    /**
     * Tab positions follow monthTags order. A month without a tag leaves the strip where it is.
     */
    private fun scrollAlbumToMonth(month: Int) {
        val index = monthTags.indexOfFirst { it.month == month }
        if (index >= 0) {
            albumRecyclerView.scrollToPosition(index)
        }
    }

    /**
     * intentional marks a user choice, which also scrolls the grid to the month. Passive calls
     * only move the tab highlight and the strip.
     */
    fun selectMonth(month: Int, intentional: Boolean) {
        val newSelectMonth = MonthTag(year, month)
        albumTagAdapter.selectedTag = newSelectMonth
        albumTagAdapter.notifyDataSetChanged()
        if (intentional) {
            scrollToDate(month, -1)
        }
        scrollAlbumToMonth(month)
    }

    private fun scrollToDate(month: Int, day: Int): Boolean {
        // Starts at the first item whose tag has the given month, or -1 when there is none.
        var position = photoAdapter.data.indexOfFirst {
            getMonthFromTag(it.tag) == month
        }

        // A positive day refines the target to the last item dated on or before that day. Here
        // month is 0-based, so month 2 and day 15 become LocalDate.of(year, 3, 15). A day that is
        // not valid for the month is logged and ignored.
        if (day > 0) {
            val dateLocalDate = try {
                LocalDate.of(year, month + 1, day)
            } catch (e: DateTimeException) {
                LoggerUtil.logException("Exception", e)
                null
            }
            dateLocalDate?.let {
                val dayIndex = photoAdapter.data.indexOfLast {
                    getLocalDateFromTag(it.tag)
                        ?.isBefore(dateLocalDate) == true || getLocalDateFromTag(it.tag)
                        ?.isEqual(dateLocalDate) == true
                }
                if (dayIndex >= 0) {
                    position = dayIndex
                }
            }
        }
        // The month field is taken from the item actually scrolled to. Returns true only when an
        // item was found and the grid uses a GridLayoutManager.
        return if (position >= 0) {
            getMonthFromTag(photoAdapter.data[position].tag)?.let {
                this@LocalMonthPhotosPage.month = it
            }
            (recyclerView.layoutManager as? GridLayoutManager)?.let {
                it.scrollToPositionWithOffset(position, 1)
                true
            } ?: false
        } else false
    }

    override fun onScrollOffsetChanged(offset: Int) {
        // Once the content has scrolled more than 10 pixels, the blur view shows its bottom line.
        blurView.showBottomLine = offset > 10
    }

    /**
     * The tab bar height in pixels. The same value sizes the tab strip in the header.
     */
    override val headerOffset: Int
        get() =
            resources.getDimensionPixelSize(R.dimen.g_album_tab_bar_height)

    override val portraitLayoutManager: RecyclerView.LayoutManager by lazy { buildPortraitLayoutManager() }

    private fun buildPortraitLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = GridLayoutManager(requireContext(), SpanSizeConfig.getSpanSize(false))
        // Month headers take the whole row, and every other item takes one cell.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getItem(position) is GroupDivision) {
                    layoutManager.spanCount
                } else {
                    1
                }
            }
        }
        return layoutManager
    }

    override val landscapeLayoutManager: GridLayoutManager by lazy { buildLandscapeLayoutManager() }

    /**
     * Same full-row rule for headers as in portrait, using the landscape span count.
     */
    private fun buildLandscapeLayoutManager(): GridLayoutManager =
        GridLayoutManager(requireContext(), SpanSizeConfig.getSpanSize(true)).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (adapter.getItem(position) is GroupDivision) {
                        spanCount
                    } else {
                        1
                    }
                }
            }
        }

    override fun onStart() {
        super.onStart()
        // The page receives scroll offsets only while started; onStop removes it again.
        GalleryScrollManager.listeners.add(this)
    }

    override fun onStop() {
        super.onStop()
        GalleryScrollManager.listeners.remove(this)
    }

    override fun scrollToPositionAndResetReason(position: Int, reason: String?) {
        (recyclerView.layoutManager as? GridLayoutManager)?.let {
            it.scrollToPositionWithOffset(position, 1)
        }
        // The pending scroll reason is cleared after every scroll. When a saved position is
        // restored, the month and tab strip follow the item at that position.
        scrollReason = null
        if (reason == "restore_scroll_position") {
            adapter.data.getOrNull(position)?.let {
                getMonthFromTag(it.tag)?.let {
                    month = it
                    selectMonth(month, false)
                }
            }
        }
    }

    companion object
}
