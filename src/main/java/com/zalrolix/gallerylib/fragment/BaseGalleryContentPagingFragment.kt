/*
 * Drives a paged, selectable photo grid that subclasses fill through loadContent, with null
 * meaning the first page, and the loadMoreComplete/loadMoreEnd/loadMoreFail reports. init builds
 * the view tree: the recycler, a blurred header, a floating group header and a bottom view, all
 * inside the swipe-refresh layout. It then wires the adapter's load-more, click and refresh
 * callbacks. Selection lives in the shared GallerySelectedManager. This fragment listens to it
 * between onCreate and onDestroy, and to deletions between onResume and onPause. It redraws
 * changed rows, keeps each GroupDivision's selected flag current and sends a debounced select-all
 * status. Pinch zoom changes the column count and stores it.
 */
package com.zalrolix.gallerylib.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FoldableState
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.adapter.photo.BasePhotoAdapter
import com.zalrolix.gallerylib.adapter.photo.BasePhotoProviderMultiAdapter
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.config.SpanSizeConfig
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.SelectStatus
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoOnlyModeManager
import com.zalrolix.gallerylib.databinding.GFragmentGalleryContentPagingBinding
import com.zalrolix.gallerylib.exp.dp2px
import com.zalrolix.gallerylib.exp.colorPrimary
import com.zalrolix.gallerylib.exp.dp
import com.zalrolix.gallerylib.instagram.fragment.InstagramMainPage
import com.zalrolix.gallerylib.local.config.LocalConfig
import com.zalrolix.gallerylib.local.fragment.LocalMonthAlbumsPage
import com.zalrolix.gallerylib.local.fragment.LocalRecentMonthPhotosPage
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GalleryPhotoPermissionManager
import com.zalrolix.gallerylib.manager.GalleryPreviewManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.manager.GallerySourcesManager
import com.zalrolix.gallerylib.manager.GalleryScrollManager
import com.zalrolix.gallerylib.preview.activity.GalleryPreviewActivity
import com.zalrolix.gallerylib.util.GalleryUIV2Preferences
import com.zalrolix.gallerylib.widget.BlurView
import com.zalrolix.gallerylib.widget.GridSpacingItemDecoration
import com.zalrolix.gallerylib.widget.LoadMoreView
import com.zalrolix.gallerylib.widget.PinZoomTutorialView
import com.zalrolix.gallerylib.widget.ZalroLixRecyclerView
import com.zalrolix.gallerylib.widget.ZalroLixRecyclerView2
import com.zalrolix.gallerylib.widget.Scrollable
import com.zalrolix.utils.ClarityUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

abstract class BaseGalleryContentPagingFragment<T : BaseGalleryBean, NXT, RES> : BaseBindingFragment<GFragmentGalleryContentPagingBinding>(), GallerySelectedManager.SelectedChangedListener, GalleryClickManager.GalleryOutsideSelectAllListener,
    ZalroLixRecyclerView.DragSelectListener, GalleryPreviewManager.PreviewListener, GallerySourcesManager.GallerySourceClickListener, ZalroLixRecyclerView.ZoomListener, Scrollable, GalleryClickManager.GalleryDeleteClickListener {
    
    /**
     * Set to true by showPinZoomTutorial; zoomIn and zoomOut return at once while it is false.
     */
    var pinZoomReady = false

    /**
     * Starting span counts come from SpanSizeConfig. onOrientationChanged and onFoldStateChanged
     * later overwrite spanCount with getColumnCount, while init only picks the manager by
     * orientation.
     */
    protected open val portraitLayoutManager: RecyclerView.LayoutManager =
        GridLayoutManager(context, SpanSizeConfig.getSpanSize(false))

    protected open val landscapeLayoutManager: GridLayoutManager =
        GridLayoutManager(context, SpanSizeConfig.getSpanSize(true))

    /**
     * Passed to scrollToPositionAndResetReason, which clears it after each scroll, so a reason
     * applies to one scroll only.
     */
    var scrollReason: String? = null
    lateinit var recyclerView: ZalroLixRecyclerView2
    lateinit var floatingAlbumView: View
    /**
     * Its data list mixes GroupDivision rows with photo beans; every index used in this class is
     * an index into that list.
     */
    protected abstract val adapter2: BaseQuickAdapter<T, *>
    protected abstract val source: SOURCE
    abstract val page: Page
    /**
     * A null cursor loads the first page (init, refresh); a non-null one continues from
     * pendingLoadMoreData.
     */
    abstract fun loadContent(nid: NXT?)
    /**
     * Cursor for the next page; onPreviewLoadMore resends it and refresh clears it.
     */
    var pendingLoadMoreData: NXT? = null
    /**
     * Identifies this fragment instance to GalleryPreviewManager; preview callbacks that carry
     * another UUID are ignored.
     */
    val pageUUID = UUID.randomUUID().toString()
    /**
     * Default preview name, created once per fragment and used for every bean unless
     * getBeanPreviewName is overridden.
     */
    protected val previewName: String by lazy {
        UUID.randomUUID().toString()
    }
    protected lateinit var bottomView: LinearLayout
    protected open val usesGridSpacing: Boolean = false

    protected open fun onBottomViewCreated() {}
    protected open fun onHeaderViewCreated() {}

    /**
     * With this default every group filter matches nothing, so group select-all handling finds no
     * items until a subclass overrides it.
     */
    protected open fun isBeanInGroup(division: GroupDivision, bean: BaseGalleryBean) = false

    open fun isAlbumPage(): Boolean {
        return this is LocalMonthAlbumsPage
    }

    /**
     * Registered only on root pages (see onCreate); tapping the source bar entry of this page's
     * own source jumps back to the top.
     */
    final override fun onSourceClicked(source: SOURCE) {
        if (source != this.source) return
        if (page == Page.PAGE_ROOT) {
            if (adapter2.data.isNotEmpty()) {
                recyclerView.scrollToPosition(0)
            }
        }
    }

    /**
     * The preview screen asks this page for more items. End resends loadMoreEnd so the preview's
     * listeners still get a reply, with an empty list. Fail retries the stored cursor, and
     * Complete asks for the next page. If the cursor is null, or the module is still loading,
     * nothing happens.
     */
    final override fun onPreviewLoadMore(source: SOURCE, pageUUID: String) {
        if (source == this.source && this.pageUUID == pageUUID) {
            val loadMoreStatus = adapter2.loadMoreModule.loadMoreStatus
            if (loadMoreStatus == LoadMoreStatus.End) {
                loadMoreEnd()
                return
            }

            if (loadMoreStatus == LoadMoreStatus.Fail) {
                pendingLoadMoreData?.let {
                    loadContent(it)
                    return
                }
            }

            if (loadMoreStatus == LoadMoreStatus.Complete) {
                pendingLoadMoreData?.let {
                    loadContent(it)
                }
            }
        }
    }

    /**
     * Extra top space under the source bar; updateLayoutPadding adds it to the recycler's top
     * padding and to the floating header's top margin.
     */
    protected open val headerOffset: Int
        get() = 0

    /**
     * Negative positions are ignored. A position already loaded is scrolled to at once. For a
     * later one, an observer waits for data changes until the target index exists. For example,
     * with 30 items loaded and position 45 asked for, the first change that brings lastIndex to 45
     * or more triggers the scroll. Until then the observer stays registered.
     */
    final override fun setScrollPosition(position: Int) {
        if (position < 0) return
        if (position <= adapter2.data.lastIndex) {
            scrollToPositionAndResetReason(position, scrollReason)
        } else {
            val targetPosition = position
            adapter2.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                private fun scrollToTargetOnce() {
                    val lastIndex = adapter2.data.lastIndex
                    if (targetPosition > lastIndex) return
                    var adjustedPosition = targetPosition
                    val target = adapter2.data[targetPosition]
                    // If the target is not selected but the page holds selected items, the scroll
                    // goes to the first of them in the order GallerySelectedManager returns them.
                    if (!GallerySelectedManager.isSelected(target)) {
                        val selectedInPage = getSelectedPhotos(adapter2.data)
                        if (selectedInPage.isNotEmpty()) {
                            val firstSelectedIndex = adapter2.data.indexOf(selectedInPage.first())
                            if (firstSelectedIndex >= 0) {
                                adjustedPosition = firstSelectedIndex
                            }
                        }
                    }
                    // The scroll runs 50 ms after the data change rather than inside the observer
                    // callback. The observer is removed right after, so it fires only once.
                    recyclerView.postDelayed({
                        scrollToPositionAndResetReason(adjustedPosition, scrollReason)
                    }, 50)
                    adapter2.unregisterAdapterDataObserver(this)
                }

                override fun onChanged() {
                    scrollToTargetOnce()
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    scrollToTargetOnce()
                }
            })
        }
    }

    /**
     * Tags the following scroll with a reason before the Scrollable default runs;
     * scrollToPositionAndResetReason resets it.
     */
    final override fun restoreScrollPosition(position: Int) {
        scrollReason = "restore_scroll_position"
        super<Scrollable>.restoreScrollPosition(position)
    }

    /**
     * Subclasses may override this to act on the reason; the base version ignores it apart from
     * clearing it.
     */
    protected open fun scrollToPositionAndResetReason(position: Int, reason: String?) {
        recyclerView.scrollToPosition(position)
        scrollReason = null
    }

    /**
     * Order matters: the module is marked complete, the select-all status is re-queued, and the
     * new list is published to the selection manager. The paddings are then recomputed and each
     * preview load-more listener gets the new page's items. The listener list is locked so no
     * thread changes it during the loop.
     */
    @JvmOverloads
    fun loadMoreComplete(data: List<T> = ArrayList()) {
        adapter2.loadMoreModule.loadMoreComplete()
        scheduleSelectAllRefresh()
        updateSelectionState()
        updateLayoutPadding()
        synchronized(GalleryPreviewManager.loadMoreListeners) {
            for (l in GalleryPreviewManager.loadMoreListeners) {
                l.onMoreItemsLoaded(this.pageUUID, data)
            }
        }
    }

    /**
     * Starting a drag blocks long-click preview and cancels any pending re-enable job. An index
     * outside the data ends the call. Otherwise the position becomes the drag anchor and that
     * first item is toggled.
     */
    final override fun onDragSelectionStart(position: Int) {
        if (recyclerView != null) {
            dragSelectEnabled = false
            dragSelectEndJob?.cancel()
            this.dragSelectEndJob = null
        }

        val bean = try {
            adapter2.data[position]
        } catch (e: Exception) {
            null
        }
        if (bean == null) {
            return
        }
        this.dragPosition = position
        GalleryClickManager.clickGallery(bean)
    }

    /**
     * Same sequence as loadMoreComplete, but the module is told there are no more pages.
     */
    @JvmOverloads
    fun loadMoreEnd(data: List<T> = ArrayList()) {
        adapter2.loadMoreModule.loadMoreEnd(true)
        scheduleSelectAllRefresh()
        updateSelectionState()
        updateLayoutPadding()
        synchronized(GalleryPreviewManager.loadMoreListeners) {
            for (l in GalleryPreviewManager.loadMoreListeners) {
                l.onMoreItemsLoaded(this.pageUUID, data)
            }
        }
    }

    /**
     * Unlike the other two reports this one leaves paddings alone and tells preview listeners the
     * load failed, with no items.
     */
    fun loadMoreFail() {
        adapter2.loadMoreModule.loadMoreFail()
        scheduleSelectAllRefresh()
        updateSelectionState()
        synchronized(GalleryPreviewManager.loadMoreListeners) {
            for (l in GalleryPreviewManager.loadMoreListeners) {
                l.onLoadMoreFailed(this.pageUUID)
            }
        }
    }

    /**
     * A full rebind clears the check marks, then every group's flag is recomputed and the status
     * update is queued.
     */
    override fun clearAllSelected() {
        adapter2.notifyDataSetChanged()
        updateAllSelectAllItems()
        scheduleSelectAllRefresh()
    }

    /**
     * Rebinds only the rows on screen. It skips when both the first and last visible positions are
     * 0. One row is taken off the count when a header exists. Example: visible 0..11 with a header
     * gives 11 rows rebound from 0.
     */
    private fun refreshVisibleItems(layoutManager: GridLayoutManager) {
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val categoryPosition = layoutManager.findLastVisibleItemPosition()
        if (firstVisibleItemPosition == 0 && categoryPosition == 0) return
        val size = categoryPosition - firstVisibleItemPosition + 1
        val realSize = if (adapter2.hasHeaderLayout()) size - 1 else size
        adapter2.notifyItemRangeChanged(firstVisibleItemPosition, realSize)
    }

    /**
     * Last position the drag touched; -1 while no drag is active.
     */
    private var dragPosition = -1
    /**
     * Pending job that turns dragSelectEnabled back on after a drag.
     */
    private var dragSelectEndJob: Job? = null
    /**
     * False during a drag and for 500 ms after it, so a long press that ends a drag does not also
     * open the preview.
     */
    private var dragSelectEnabled = true

    protected open fun onFloatingViewUpdated(floatingView: View, group: GroupDivision) {}

    /**
     * Updated only when scrolling stops: the adapter position of the first child view on screen.
     */
    @JvmField var firstVisiblePosition: Int = 0

    /**
     * Clears the anchor and waits 500 ms before allowing long-click preview again; a new drag
     * start cancels this wait.
     */
    final override fun onDragSelectionEnd() {
        dragPosition = -1
        recyclerView?.apply {
            dragSelectEndJob = launch {
                delay(500)
                dragSelectEnabled = true
            }
        }
    }

    open fun onPhotoClick(bean: T, position: Int) {
        GalleryClickManager.clickGallery(bean)
    }

    /**
     * Only image items open the preview, and only outside drag cooldown. The activity transition
     * is set to zero animations.
     */
    protected open fun onItemLongClick(bean: T, position: Int) {
        if (bean.isImageType() && dragSelectEnabled) {
            recyclerView?.let {
                GalleryPreviewActivity.startActivity(requireActivity(), source, getBeanPreviewName(bean), bean.getGalleryId(), pageUUID)
                requireActivity().overrideTransitionOpen(0, 0)
            } ?: run {
                recyclerView?.setDragSelectActive(position)
            }
        }
    }

    protected open fun getBeanPreviewName(bean: T?): String {
        return previewName
    }

    final override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): GFragmentGalleryContentPagingBinding {
        return GFragmentGalleryContentPagingBinding.inflate(inflater, container, false)
    }

    /**
     * Landscape and screens at least 600 dp wide use resource values. Phones in portrait use the
     * cached count when above 0. Otherwise the stored "photo_column_count" is read, defaulting to
     * 4, and any value below 1 becomes 4 and is cached. For example, a stored 0 gives 4.
     */
    protected open fun getColumnCount(isLandscape: Boolean): Int {
        if (isLandscape) {
            return resources.getInteger(R.integer.g_photo_column_count_land)
        } else {
            val widthDp = resources.configuration.smallestScreenWidthDp
            if (widthDp >= 600) {
                return resources.getInteger(R.integer.g_photo_column_count)
            }

            val savedVersion = GalleryUIV2Preferences.currentVersion
            if (savedVersion > 0) {
                return savedVersion
            }

            var count = GalleryUIV2Preferences.dataStore.store.getInt("photo_column_count", 4)
            if (count < 1) {
                count = 4
            }
            GalleryUIV2Preferences.currentVersion = count
            return GalleryUIV2Preferences.currentVersion
        }
    }

    /**
     * When best-photo mode is on, even secondary pages keep the full source bar height; otherwise
     * secondary pages have none.
     */
    protected open val sourceBarHeight: Int
        get() {
            if (GalleryPageStateManager.bestPhotoEnabled) {
                return resources.getDimensionPixelSize(R.dimen.g_gallery_source_bar_height)
            }
            if (page == Page.PAGE_SECONDARY) {
                return 0
            }
            return resources.getDimensionPixelSize(R.dimen.g_gallery_source_bar_height)
        }

    protected open val sourceBarExtraHeight: Int
        get() {
            dp2px(120.0f)
            return 0
        }

    /**
     * Does nothing before init. It swaps to the manager for the new orientation and applies
     * getColumnCount to it. The full rebind is posted, so it runs after the change is applied, and
     * it checks again that the recycler exists.
     */
    fun onOrientationChanged(newOrientation: Int) {
        if (!this::recyclerView.isInitialized) return
        val isLandscape = newOrientation == Configuration.ORIENTATION_LANDSCAPE
        recyclerView.layoutManager = if (isLandscape) landscapeLayoutManager else portraitLayoutManager
        (recyclerView.layoutManager as? GridLayoutManager)?.spanCount = getColumnCount(isLandscape)
        recyclerView.post(object : Runnable {
            override fun run() {
                if (this@BaseGalleryContentPagingFragment::recyclerView.isInitialized) {
                    adapter2.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Toggles one group: if isAllSelectable says it is fully selected (or the limit is reached),
     * its images are deselected, otherwise selected. These calls always pass
     * SOURCE.GALLERY_SOURCE_LOCAL. The division row is then refreshed, and only a select, not a
     * deselect, scrolls to the top when scrollToFirst is set.
     */
    fun onSelectAllButtonClick(division: GroupDivision, scrollToFirst: Boolean = false) {
        val items = adapter2.data.filter { it.isImageType() && isBeanInGroup(division, it) } as ArrayList<T>
        val isAllSelected = isAllSelectable(items)
        if (isAllSelected) {
            GalleryClickManager.clickDeselectAll(SOURCE.GALLERY_SOURCE_LOCAL, items)
        } else {
            GalleryClickManager.clickSelectAll(SOURCE.GALLERY_SOURCE_LOCAL, items)
        }
        updateGroupSelectState(division)
        if (scrollToFirst && !isAllSelected) {
            setScrollPosition(0)
        }
    }

    /**
     * Builds the view tree in code. The header sits inside blurView with top padding equal to the
     * source bar height. Both the header and bottomView start hidden, and subclasses fill them in
     * the onHeaderViewCreated and onBottomViewCreated hooks.
     */
    override fun init() {
        blurView = BlurView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        headerView = LinearLayout(requireContext()).apply {
            setPadding(paddingLeft, sourceBarHeight, paddingRight, paddingBottom)
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            visibility = View.GONE
        }

        blurView.addView(headerView)
        onHeaderViewCreated()

        val contentLayout = FrameLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // Inflated with contentLayout as parent so its layout params are FrameLayout.LayoutParams,
        // which updateLayoutPadding casts to.
        floatingAlbumView = layoutInflater.inflate(
            R.layout.g_floating_album_view, contentLayout, false
        )

        recyclerView = ZalroLixRecyclerView2(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        bottomView = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            visibility = View.GONE
        }
        onBottomViewCreated()

        // Add order sets drawing order: grid at the bottom, then the blurred header, the floating
        // group header and the bottom view on top.
        contentLayout.addView(recyclerView)
        contentLayout.addView(blurView)
        contentLayout.addView(floatingAlbumView)
        contentLayout.addView(bottomView)
        viewBinding?.swipeRefreshLayout?.addView(contentLayout)

        // Needs floatingAlbumView and bottomView to exist, so it runs only after they are created.
        // Turning off clipToPadding lets rows scroll under the bars the padding leaves room for.
        updateLayoutPadding()
        recyclerView.clipToPadding = false

        recyclerView.layoutManager = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeLayoutManager
        } else {
            portraitLayoutManager
        }

        // preLoadNumber 20 asks the adapter to request the next page while about 20 items are
        // still left below.
        adapter2.loadMoreModule.also {
            it.loadMoreView = LoadMoreView()
            it.setOnLoadMoreListener(GalleryPagingListener(this@BaseGalleryContentPagingFragment))
            it.preLoadNumber = 20
        }

        adapter2.setOnItemClickListener(GalleryPagingListener(this@BaseGalleryContentPagingFragment))
        adapter2.setOnItemLongClickListener(GalleryPagingListener(this@BaseGalleryContentPagingFragment))

        recyclerView.adapter = adapter2
        recyclerView.dragSelectListener = this

        // On each scroll the offset goes to every GalleryScrollManager listener and the floating
        // header is re-evaluated; the first visible position is recorded only on idle.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    firstVisiblePosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0))
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val scrollOffset = recyclerView.computeVerticalScrollOffset()

                for (listener in GalleryScrollManager.listeners) {
                    listener.onScrollOffsetChanged(scrollOffset)
                }

                updateFloatingAlbumView()
            }
        })

        // The button acts on the group stored in the floating view's tag by
        // updateFloatingAlbumView.
        val selectAllView = floatingAlbumView.findViewById<TextView>(R.id.tv_select_all)
        selectAllView.setOnClickListener {
            (floatingAlbumView.tag as? GroupDivision)?.let { onSelectAllButtonClick(it) }
        }

        if (usesGridSpacing) {
            // 8 dp spacing, converted to pixels, applied only when a subclass sets
            // usesGridSpacing.
            val spacing = 8f.dp.toInt()
            recyclerView.addItemDecoration(GridSpacingItemDecoration(spacing, 0, true))
        }

        ClarityUtil.maskViewClarity(recyclerView)

        viewBinding?.run {
            swipeRefreshLayout.let {
                // Pull-to-refresh is off for the local source; refresh() likewise shows no spinner
                // for it.
                it.isEnabled = source != SOURCE.GALLERY_SOURCE_LOCAL
                it.setProgressViewEndTarget(false, dp2px(120f))
                it.setDistanceToTriggerSync(dp2px(200f))
                it.setColorSchemeColors(requireContext().colorPrimary)
                it.setOnRefreshListener(GalleryPagingListener(this@BaseGalleryContentPagingFragment))
            }
        }
        // Runs last so the adapter, listeners and layout manager are in place before the first
        // page arrives.
        loadContent(null)
    }

    // Shows the floating album header for the group above the first visible row.
    private fun updateFloatingAlbumView() {
        val currentView = floatingAlbumView
        if (adapter2.data.isEmpty()) return

        // If the first visible row is a GroupDivision, the real group header is on screen, so the
        // floating one is hidden.
        val position = (recyclerView.layoutManager as? GridLayoutManager)?.findFirstVisibleItemPosition() ?: -1
        if (position >= 0 && position < adapter2.itemCount) {
            if (adapter2.data.getOrNull(position) is GroupDivision) {
                hideFloatingAlbumView()
                return
            }

            var shouldCheckNextRow = true
            if (position < adapter2.itemCount - 1) {
                val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                // Checks from the first visible position across one row's worth of items,
                // spanCount divided by that item's span. For example, 4 columns with span 1 checks
                // positions p through p+4. If a division appears there, the next header is close
                // and the floating one hides.
                val spanSize = layoutManager.spanCount / layoutManager.spanSizeLookup.getSpanSize(position)
                val maxPositionToCheck = position + spanSize
                for (i in position..maxPositionToCheck) {
                    if (adapter2.data.getOrNull(i) is GroupDivision) {
                        shouldCheckNextRow = false
                        break
                    }
                }
            }

            if (!shouldCheckNextRow) {
                hideFloatingAlbumView()
                return
            }

            // Walks back to the nearest division above; with none, nothing floats.
            var i = position
            var division: GroupDivision? = null
            while (i > -1) {
                val bean = adapter2.data.getOrNull(i)
                if (bean is GroupDivision) {
                    division = bean
                    break
                }
                i--
            }

            if (division == null) {
                hideFloatingAlbumView()
                return
            }

            // Same division already shown: return, so its fade is not restarted on every scroll.
            if (currentView.tag == division) {
                return
            }

            // A new division is shown at alpha 0 with the animation flag reset;
            // updateFloatingViewData then fills the title and fades it in.
            currentView.run {
                currentView.visibility = View.VISIBLE
                alpha = 0f
                tag = division
                floatingAlbumAnimated = false
            }
            updateFloatingViewData(division)
        }
    }

    /**
     * Caches and stores the mapped count, then rebinds only the selected rows, not the whole list.
     */
    private fun onColumnCountChanged(newSpanCount: Int) {
        val saveVersion = toSavedColumnCount(newSpanCount)
        GalleryUIV2Preferences.currentVersion = saveVersion
        GalleryUIV2Preferences.dataStore.store.putInt(saveVersion, "photo_column_count")
        for ((index, bean) in adapter2.data.withIndex()) {
            if (GallerySelectedManager.isSelected(bean)) {
                adapter2.notifyItemChanged(index)
            }
        }
    }

    /**
     * Hook to change the stored column value; by default the span count is stored as is.
     */
    protected open fun toSavedColumnCount(newSpanCount: Int): Int {
        return newSpanCount
    }

    // Message 10 refreshes the select-all state once selection or data settles.
    private val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 10) {
            // Sends the status of getSelectAllStatus for this page's source. The callback returns
            // true for every message.
            GallerySelectedManager.updateSelectStatus(source, getSelectAllStatus())
        }
        true
    }

    /**
     * The resumed page becomes the target for the preview screen's source, name and session. It
     * receives deletions only while resumed. It reports its page type, publishes its selection
     * state and rebinds every row to show changes made while it was away.
     */
    override fun onResume() {
        super.onResume()
        GalleryPreviewManager.source = source
        GalleryPreviewManager.sourceId = getBeanPreviewName(null)
        GalleryPreviewManager.sessionId = pageUUID
        synchronized(GalleryClickManager.deleteClickListeners) {
            GalleryClickManager.deleteClickListeners.add(this)
        }
        GalleryPageManager.pageTypeChanged(source, page, extraKey, isAlbumPage())
        updateSelectionState()
        scheduleSelectAllRefresh()
        updateAllSelectAllItems()
        adapter2.notifyDataSetChanged()
    }

    /**
     * Unless isInitialized is set, the division's count is first set to the number of image items
     * in it. The selected flag is then recomputed. The floating header refreshes only if it
     * currently shows this group.
     */
    fun updateSelectAllItemData(dataList: List<T>, group: GroupDivision, isInitialized: Boolean = false): GroupDivision {
        if (!isInitialized) {
            val count = dataList.count { it.isImageType() && isBeanInGroup(group, it) }
            group.count = count
        }
        val bs = dataList.filter { it.isImageType() && isBeanInGroup(group, it) } as ArrayList<T>
        group.selected = isAllSelectable(bs)
        updateFloatingViewData(group)
        return group
    }

    /**
     * Returns unless the floating view is visible and tagged with this exact group. The UI work is
     * launched on Main, so this is also safe to call from awaitUpdateSelectAllItemData on IO.
     */
    private fun updateFloatingViewData(group: GroupDivision) {
        if (floatingAlbumView.visibility == View.VISIBLE) {
            if (floatingAlbumView.tag != group) {
                return
            }
        } else {
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            floatingAlbumView.let { view ->
                view.findViewById<TextView>(R.id.tv_title).apply {
                    text = group.title
                }

                view.findViewById<TextView>(R.id.tv_select_all).apply {
                    // Hidden on every update; onFloatingViewUpdated is where a subclass can show
                    // it again.
                    visibility = View.GONE
                }
                onFloatingViewUpdated(view, group)
                // The fade to 0.92 runs once per shown division. hideFloatingAlbumView and a
                // change of division reset the flag.
                if (view.visibility == View.VISIBLE && !floatingAlbumAnimated) {
                    floatingAlbumAnimated = true
                    view.alpha = 0f
                    view.animate().alpha(0.92f).setDuration(500L).start()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Relayout runs only when the fragment was stopped before (savedOrientation non-null) and
        // orientation or smallest width changed meanwhile.
        val currentOrientation = resources.configuration.orientation
        val currentScreenWidthDp = resources.configuration.smallestScreenWidthDp
        val savedScreenWidthDp = savedScreenWidthDp
        if (savedOrientation != null && (currentOrientation != savedOrientation || currentScreenWidthDp != savedScreenWidthDp)) {
            onOrientationChanged(currentOrientation)
        }
    }

    override fun onStop() {
        super.onStop()
        // Saved here so onStart can detect a change made while the fragment was not visible.
        savedOrientation = resources.configuration.orientation
        savedScreenWidthDp = resources.configuration.smallestScreenWidthDp
    }

    private var savedOrientation: Int? = null
    private var savedScreenWidthDp: Int? = null

    /**
     * Sent with pageTypeChanged so pages of the same type can be told apart.
     */
    open protected val extraKey: String? = null

    /**
     * Selects all images unless they are all selected already or a positive selection limit is
     * met. For example, with limit 10 and 10 selected, every image on the page is deselected
     * instead. Both calls pass the local source.
     */
    open fun onOutsideSelectAllToggle(source: SOURCE) {
        if (this.source != source) return
        val allPhotos = ArrayList<BaseGalleryBean>()
        for (item in adapter2.data) {
            if (item.isImageType()) {
                allPhotos.add(item)
            }
        }
        if (!GallerySelectedManager.containsAll(allPhotos)
            && (GallerySelectedManager.selectionLimit <= 0
                    || GallerySelectedManager.getSelectedGallerys().size < GallerySelectedManager.selectionLimit)
        ) {
            GalleryClickManager.clickSelectAll(SOURCE.GALLERY_SOURCE_LOCAL, allPhotos)
        } else {
            GalleryClickManager.clickDeselectAll(SOURCE.GALLERY_SOURCE_LOCAL, allPhotos)
        }
        updateAllSelectAllItems()
    }

    /**
     * Unlike the toggle, this passes the incoming source and deselects every image in the list.
     */
    final override fun outsideDeselectAllClicked(source: SOURCE) {
        if (this.source != source) return
        GalleryClickManager.clickDeselectAll(source, adapter2.data.filter { it.isImageType() })
        updateAllSelectAllItems()
    }

    /**
     * Passes the incoming source and selects every image without checking the limit here.
     */
    override fun outsideSelectAllClicked(source: SOURCE) {
        if (this.source != source) return
        val allPhotos = ArrayList<BaseGalleryBean>()
        for (item in adapter2.data) {
            if (item.isImageType()) {
                allPhotos.add(item)
            }
        }
        GalleryClickManager.clickSelectAll(source, allPhotos)
        updateAllSelectAllItems()
    }

    /**
     * The old cursor is cleared so onPreviewLoadMore cannot resend a page from before the refresh.
     */
    fun refresh() {
        if (source != SOURCE.GALLERY_SOURCE_LOCAL) {
            viewBinding?.swipeRefreshLayout?.isRefreshing = true
        }
        pendingLoadMoreData = null
        loadContent(null)
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        onOrientationChanged(orientation)
    }

    /**
     * Each listener registration here is removed in onDestroy; the shared lists are locked during
     * both. Source clicks are only heard by root pages.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        synchronized(GalleryPreviewManager.previewListeners) {
            GalleryPreviewManager.previewListeners.add(this)
        }
        synchronized(GallerySelectedManager.selectedChangedListeners) {
            GallerySelectedManager.selectedChangedListeners.add(this)
        }
        if (page == Page.PAGE_ROOT) {
            synchronized(GallerySourcesManager.clickListeners) {
                GallerySourcesManager.clickListeners.add(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        synchronized(GalleryPreviewManager.previewListeners) {
            GalleryPreviewManager.previewListeners.remove(this)
        }
        synchronized(GallerySelectedManager.selectedChangedListeners) {
            GallerySelectedManager.selectedChangedListeners.remove(this)
        }
        if (page == Page.PAGE_ROOT) {
            synchronized(GallerySourcesManager.clickListeners) {
                GallerySourcesManager.clickListeners.remove(this)
            }
        }
    }

    /**
     * Recomputes the column count after a fold change and acts only if it differs, posting a full
     * rebind after the new span count is set.
     */
    final override fun onFoldStateChanged(newState: FoldableState) {
        super.onFoldStateChanged(newState)
        if (!this::recyclerView.isInitialized) return
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val newColumnCount = getColumnCount(isLandscape)
        (recyclerView.layoutManager as? GridLayoutManager)?.let { layoutManager ->
            if (layoutManager.spanCount != newColumnCount) {
                layoutManager.spanCount = newColumnCount
                recyclerView.post(object : Runnable {
                    override fun run() {
                        adapter2.notifyDataSetChanged()
                    }
                })
            }
        }
    }

    /** A deleted item leaves this page's list. */
    override fun deleteClicked(bean: BaseGalleryBean) {
        // Removes the first equal item; a bean not in this list is ignored.
        val index = adapter2.data.indexOf(bean)
        if (index >= 0) adapter2.removeAt(index)
    }

    override fun onPause() {
        super.onPause()
        synchronized(GalleryClickManager.deleteClickListeners) {
            GalleryClickManager.deleteClickListeners.remove(this)
        }
    }

    /**
     * LocalRecentMonthPhotosPage checks its own photoAdapter. All images selected gives
     * STATUS_CLEAR_SELECT. Otherwise it gives STATUS_SELECT_ALL only when best photos exist and
     * all are selected, and STATUS_SELECT_ALL_BEST_PHOTOS in every other case.
     */
    open fun getSelectAllStatus(): SelectStatus {
        if (this is LocalRecentMonthPhotosPage) {
            val list = photoAdapter.data.filter { it.isImageType() }
            val best = list.filter { it.isBestPhoto }
            if (GallerySelectedManager.containsAll(list)) {
                return SelectStatus.STATUS_CLEAR_SELECT
            }
            if (best.isNotEmpty()) {
                return if (best.all { GallerySelectedManager.isSelected(it) }) {
                    SelectStatus.STATUS_SELECT_ALL
                } else {
                    SelectStatus.STATUS_SELECT_ALL_BEST_PHOTOS
                }
            }
            return SelectStatus.STATUS_SELECT_ALL_BEST_PHOTOS
        }
        // In best-photo-only mode with best photos present, the choice is between selecting and
        // deselecting the best photos: all of them already selected gives
        // STATUS_DESELECT_ALL_BEST_PHOTOS.
        val photosWithBestPhoto = adapter2.data.filter { it.isBestPhoto }
        val hasBestPhoto = photosWithBestPhoto.isNotEmpty()
        if (hasBestPhoto && BestPhotoOnlyModeManager.isEnabled()) {
            val selectedInList = getSelectedPhotos(adapter2.data.filter { it.isImageType() })
            return if (selectedInList.containsAll(photosWithBestPhoto)) {
                SelectStatus.STATUS_DESELECT_ALL_BEST_PHOTOS
            } else {
                SelectStatus.STATUS_SELECT_ALL_BEST_PHOTOS
            }
        }

        // Default: STATUS_CLEAR_SELECT when every image is selected, otherwise STATUS_SELECT_ALL.
        val imagePhotos = adapter2.data.filter { it.isImageType() }
        return if (GallerySelectedManager.containsAll(imagePhotos)) {
            SelectStatus.STATUS_CLEAR_SELECT
        } else {
            SelectStatus.STATUS_SELECT_ALL
        }
    }

    fun showPinZoomTutorial(show: Boolean) {
        // Runs its body once per fragment, on phones in portrait only. It attaches the zoom
        // listener and may show the tutorial overlay on the window's decor view. The overlay is
        // skipped during the best-photo intro and after the stored flag is set.
        if (!pinZoomReady && !DeviceUtil.isPossibleTabletDevice(context) && !DeviceUtil.isScreenLandscape(context)) {
            recyclerView.zoomListener = this
            activity?.let { ctx ->
                if (!GalleryPageStateManager.bestPhotoInitial && !GalleryUIV2Preferences.dataStore.store.getBoolean("pin_zoom_tutorial_shown", false)) {
                    val decorView = ctx.window.decorView as FrameLayout
                    // A tutorial view left from an earlier call is removed first, so only one
                    // overlay is ever attached.
                    decorView.findViewWithTag<PinZoomTutorialView>("tutorialView")?.let {
                        decorView.removeView(it)
                    }
                    // 仅显示一次
                    val tutorialView = PinZoomTutorialView(ctx).apply {
                        tag = "tutorialView"
                        dismissCallback = { }
                    }

                    decorView.addView(
                        tutorialView,
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                    GalleryUIV2Preferences.dataStore.store.putBoolean("pin_zoom_tutorial_shown", true)
                }
            }
        }
        // Set even on tablets or in landscape, where zoomIn and zoomOut still return early on
        // their own device checks.
        pinZoomReady = true
    }

    final override fun onPreviewItemChanged(source: SOURCE, bean: BaseGalleryBean, pageUUID: String) {
        if (source == this.source && this.pageUUID == pageUUID) {
            // Keeps the grid on the item the preview is showing; beans not in this list are
            // ignored.
            adapter2.data.indexOf(bean).takeIf { it >= 0 }?.let { index ->
                recyclerView.scrollToPosition(index)
            }
        }
    }

    fun updateSelectionState() {
        // Only the resumed page may write GallerySelectedManager.currentList, so the visible page
        // is the one whose list the manager uses.
        if (!isResumed) return

        GallerySelectedManager.currentList = adapter2.data
        BestPhotoOnlyModeManager.markBestPhotosInSelection()

        val hasImages = adapter2.data.any { it.isImageType() }
        val hasSelected = getSelectedPhotos(adapter2.data).isNotEmpty()

        GalleryPageManager.pageDataChanged(hasImages, this is InstagramMainPage, hasSelected)
    }

    override fun selectedChanged(bean: BaseGalleryBean, isFlag: Boolean) {
        if (!isResumed) return

        // Beans from other sources are ignored, except on the JALLATOR and RECENTS pages, which
        // mix sources.
        if (bean.getSourceType() != source && source != SOURCE.GALLERY_SOURCE_JALLATOR && source != SOURCE.GALLERY_SOURCE_RECENTS) return

        // A bound row is updated in place through the adapter's updateSelectedState. Otherwise
        // notifyItemChanged makes it redraw when it next binds. Errors from this step are ignored.
        val insertIndex = adapter2.data.indexOf(bean)
        if (insertIndex >= 0) {
            val mutableBean = adapter2.data[insertIndex]
            try {
                val viewHolder = recyclerView.findViewHolderForLayoutPosition(insertIndex) as? BaseViewHolder
                if (viewHolder != null) {
                    if (adapter2 is BasePhotoAdapter<*>) {
                        (adapter2 as BasePhotoAdapter<T>).updateSelectedState(viewHolder, mutableBean)
                    } else if (adapter2 is BasePhotoProviderMultiAdapter<*>) {
                        (adapter2 as BasePhotoProviderMultiAdapter<T>).updateSelectedState(viewHolder, mutableBean)
                    }
                } else {
                    adapter2.notifyItemChanged(insertIndex)
                }
            } catch (_: Throwable) {
            }
            scheduleSelectAllRefresh()

            // When isFlag is true, the bean's group division is recomputed as well.
            if (isFlag) {
                updateSelectAll(mutableBean)
            }
        }
    }

    /**
     * Top padding leaves room for the source bar and header. Bottom padding adds the bottom bar
     * when enabled and the permission bar when permissionGranted is true. The floating header sits
     * just below the same top space.
     */
    fun updateLayoutPadding() {
        recyclerView.apply {
            setPadding(
                paddingLeft,
                sourceBarHeight + headerOffset,
                paddingRight,
                sourceBarExtraHeight
                        + (if (GallerySelectedManager.bottomBarEnabled) resources.getDimensionPixelSize(R.dimen.g_gallery_bottom_bar_height) else 0)
                        + (if (GalleryPhotoPermissionManager.permissionGranted) {
                    resources.getDimensionPixelSize(R.dimen.g_gallery_permission_bar_height)
                } else 0),
            )
        }

        floatingAlbumView.apply {
            (layoutParams as FrameLayout.LayoutParams).let { lp ->
                lp.topMargin = headerOffset + sourceBarHeight
                layoutParams = lp
            }
        }

        // Keeps the bottom view's content above the bottom bar when that bar is shown.
        bottomView.apply {
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                if (GallerySelectedManager.bottomBarEnabled) resources.getDimensionPixelSize(R.dimen.g_gallery_bottom_bar_height) else 0,
            )
        }
    }

    /**
     * Finds the matching division row and ends its range at the next division. For example, in
     * [G1, p, p, G2, p] with G2, the range is 3 to 5. The row is then replaced through setData so
     * it rebinds. If no division matches, nothing is updated.
     */
    private fun updateGroupSelectState(division: GroupDivision) {
        var endIndex = adapter2.data.size
        var indexOfFirstGroupSelect = -1
        var position = 0
        var groupDivision: GroupDivision? = null

        for (item in adapter2.data) {
            val isGroup = item is GroupDivision
            if (isGroup && isBeanInGroup(division, item)) {
                indexOfFirstGroupSelect = position
                groupDivision = item as GroupDivision
            } else if (isGroup && indexOfFirstGroupSelect >= 0) {
                endIndex = position
                break
            }
            position++
        }

        val filteredItems = adapter2.data.subList(
            indexOfFirstGroupSelect.coerceAtLeast(0), endIndex
        ).filter { it.isImageType() && isBeanInGroup(division, it) } as ArrayList<T>

        (groupDivision)?.let {
            val isSelectAll = isAllSelectable(filteredItems)
            it.selected = isSelectAll
            adapter2.setData(indexOfFirstGroupSelect, it as T)
            updateFloatingViewData(division)
        }
    }

    fun updateSelectAll(bean: BaseGalleryBean?) {
        // Only when group select-all is enabled: null updates every group, otherwise only the
        // first division the bean belongs to.
        if (GalleryManager.groupSelectAllEnabled) {
            if (bean == null) {
                updateAllSelectAllItems()
                return
            }
            val divisions = adapter2.data.filter { it is GroupDivision }
            val targetDivision = divisions.find { isBeanInGroup(it as GroupDivision, bean) } as? GroupDivision
            targetDivision?.let { updateGroupSelectState(it) }
        }
    }

    /**
     * Each division scans the whole list again, so the time grows with divisions times list size;
     * the elapsed time is logged.
     */
    protected fun updateAllSelectAllItems() {
        val startTime = System.currentTimeMillis()
        val divisions = adapter2.data.filter { it is GroupDivision }
        for (division in divisions) {
            updateGroupSelectState(division as GroupDivision)
        }
        Log.d("updateSelectAllItem cost:", ((System.currentTimeMillis() - startTime) / 1000.0f).toString())
    }

    /**
     * Debounce: each call drops the queued message and queues a new one at 200 ms, so a burst of
     * changes sends one status 200 ms after the last.
     */
    private fun scheduleSelectAllRefresh() {
        handler.removeMessages(10)
        handler.sendEmptyMessageDelayed(10, 200)
    }

    /**
     * Recomputes the group on the IO dispatcher and returns the same group object.
     */
    suspend fun awaitUpdateSelectAllItemData(data: List<T>, group: GroupDivision, isInitialized: Boolean = false) =
        withContext(Dispatchers.IO) {
            updateSelectAllItemData(data, group, isInitialized)
            group
        }

    /**
     * Works only while shouldAutoSelectAll is set and fewer than selectionLimit items are
     * selected; a limit of 0 fails that check. It selects unselected images in list order up to
     * autoSelectCount in total. Example: count 5, limit 9, 2 already selected selects 3 more.
     */
    open fun doAutoSelectPhoto(photos: List<T>, resetAutoSelect: Boolean = true) {
        val autoSelectCount = GallerySelectedManager.autoSelectCount
        val selectionLimit = GallerySelectedManager.selectionLimit
        val selectedCount = GallerySelectedManager.getSelectedGallerys().size
        if (GallerySelectedManager.shouldAutoSelectAll) {
            if (autoSelectCount > 0 && selectedCount < selectionLimit) {
                val remaining = autoSelectCount - selectedCount
                if (remaining > 0) {
                    val unselected = photos.filter { it.isImageType() && !GallerySelectedManager.isSelected(it) }
                    GalleryClickManager.clickSelectAll(source, unselected.take(remaining))
                }
            }
            // Pass false to leave auto-select armed for a later page.
            if (resetAutoSelect) {
                GallerySelectedManager.shouldAutoSelectAll = false
            }
        }
    }

    /**
     * Works out which positions to toggle between the previous drag position and the new end. For
     * example, with the anchor at 5, dragging to 8 toggles 6 to 8. Going back to 6 then gives the
     * range 7 to 8, which toggles those two off again. Returning to end 5 from 8 toggles 6 to 8.
     */
    final override fun onDragSelectionChanged(start: Int, end: Int) {
        val (firstPosition, lastPosition) = when {
            end > start -> when {
                dragPosition < start -> Pair(dragPosition, end)
                dragPosition < end -> Pair(dragPosition + 1, end)
                else -> Pair(minOf(dragPosition, end + 1), dragPosition)
            }

            end < start -> when {
                dragPosition > start -> Pair(end, dragPosition)
                dragPosition > end -> Pair(end, dragPosition - 1)
                else -> Pair(dragPosition, maxOf(dragPosition, end - 1))
            }

            else -> {
                if (dragPosition < start) {
                        Pair(dragPosition, start - 1)
                } else {
                    Pair(minOf(dragPosition, start + 1), dragPosition)
                }
            }
        }

        for (i in firstPosition..lastPosition) {
            // The anchor was already toggled when the drag started, so it is skipped here; indexes
            // outside the data are skipped too.
            if (i != start) {
                val item = try {
                    adapter2.data[i]
                } catch (e: Exception) {
                    null
                }
                if (item != null) {
                    GalleryClickManager.clickGallery(item)
                }
            }
        }

        // The new end becomes the reference for the next drag step.
        dragPosition = end
    }

    /**
     * Pinch in means fewer columns, so larger thumbnails. The visible rows are rebound at once,
     * and the count is stored after the next layout pass, with the listener removed after one
     * call. Exceptions are ignored.
     */
    final override fun zoomIn() {
        if (!pinZoomReady
            || adapter2.data.isEmpty()
            || DeviceUtil.isPossibleTabletDevice(context)
            || DeviceUtil.isScreenLandscape(context)
        ) {
            return
        }

        val gridLayoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
        val currentColumnCount = gridLayoutManager.spanCount
        val maxColumns = getZoomColumnCount(currentColumnCount, true)

        if (currentColumnCount != maxColumns) {
            try {
                gridLayoutManager.spanCount = maxColumns
                recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        onColumnCountChanged(maxColumns)
                        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })

                refreshVisibleItems(gridLayoutManager)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Pinch out adds a column, using the same layout, store and rebind steps as zoomIn.
     */
    final override fun zoomOut() {
        if (!pinZoomReady
            || adapter2.data.isEmpty()
            || DeviceUtil.isPossibleTabletDevice(context)
            || DeviceUtil.isScreenLandscape(context)
        ) {
            return
        }

        val gridLayoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
        val currentColumnCount = gridLayoutManager.spanCount
        val minColumnCount = getZoomColumnCount(currentColumnCount, false)

        if (currentColumnCount != minColumnCount) {
            try {
                gridLayoutManager.spanCount = minColumnCount
                recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        onColumnCountChanged(minColumnCount)
                        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })

                refreshVisibleItems(gridLayoutManager)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Moves by one column, clamped to LocalConfig's range. For example, zooming in at the minimum
     * returns the same count, so zoomIn makes no change.
     */
    open fun getZoomColumnCount(currentColumnCount: Int, isZoomIn: Boolean): Int {
        val countDecrease = currentColumnCount - 1
        val countIncrease = currentColumnCount + 1
        return if (isZoomIn) { // decrease
            countDecrease.coerceAtLeast(LocalConfig.minPhotoColumnCount)
        } else { // increase
            countIncrease.coerceAtMost(LocalConfig.maxPhotoColumnCount)
        }
    }

    /**
     * Wraps headerView; added above the grid in init.
     */
    lateinit var blurView: BlurView
    protected lateinit var headerView: LinearLayout

    /**
     * True once the fade has run for the shown division.
     */
    private var floatingAlbumAnimated: Boolean = false

    /**
     * Clearing the tag makes the next shown division count as new, so its data and fade are
     * applied again.
     */
    protected fun hideFloatingAlbumView() {
        floatingAlbumView.visibility = View.GONE
        floatingAlbumView.tag = null
        floatingAlbumAnimated = false
    }

    /**
     * The result keeps the selection manager's order, not the list's, which setScrollPosition
     * relies on when it picks the first selected item.
     */
    private fun getSelectedPhotos(units: List<BaseGalleryBean>): Set<BaseGalleryBean> {
        if (units.isEmpty()) return emptySet()
        val selected = GallerySelectedManager.getSelectedGallerys()
        if (selected.isEmpty()) return emptySet()
        return selected.intersect(units.toSet())
    }

    companion object {
        /**
         * Counts only the selected items among the given units. Example: limit 3 and 3 of the
         * units selected gives true.
         */
        private fun isSelectionLimitReached(units: ArrayList<out BaseGalleryBean>): Boolean {
            return GallerySelectedManager.selectionLimit > 0
                    && GallerySelectedManager.getSelectedGallerys().intersect(units.toSet()).size >= GallerySelectedManager.selectionLimit
        }

        /**
         * An empty list never counts as fully selected. In strict mode the check also fails if
         * containsAny reports an item in STATE_ALREADY_SELECTED. Otherwise all units selected, or
         * the limit met within them, counts as done.
         */
        private fun isAllSelectable(units: ArrayList<out BaseGalleryBean>): Boolean {
            if (units.isEmpty()) return false
            return if (GalleryManager.strictSelectAll) {
                !GallerySelectedManager.containsAny(
                    units,
                    GallerySelectedManager.ContainType.STATE_ALREADY_SELECTED
                ) && (GallerySelectedManager.containsAll(units) || isSelectionLimitReached(units))
            } else {
                GallerySelectedManager.containsAll(units) || isSelectionLimitReached(units)
            }
        }

        /**
         * Arguments bundle holding the page name under "param_page_name".
         */
        fun createPageArguments(pageName: String?) = bundleOf(Pair("param_page_name", pageName))
    }
}
