package com.zalrolix.gallerylib.local.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.GroupSortOrder
import com.zalrolix.gallerylib.bean.GroupType
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.ScoredGroupDivision
import com.zalrolix.gallerylib.bestphoto.BestPhotoConfigHelper
import com.zalrolix.gallerylib.bestphoto.PhotoSelectionService
import com.zalrolix.gallerylib.config.SpanSizeConfig
import com.zalrolix.gallerylib.exp.dp2px
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.local.adapter.LocalPhotoAdapter
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import com.zalrolix.gallerylib.recentmonth.ui.RecentMonthBestPhotoViewModel
import com.zalrolix.gallerylib.smartalbum.asLocalBean
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewModel
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The photos of the last [months] months, grouped by best-photo score (best, middle, bad, not
 * scored) while [bestPhotoEnabled] is on, with tabs that scroll to each group. The long press
 * on the title opens the scoring debug sheet ([DebugMenuClickListener]).
 */
class LocalRecentMonthPhotosPage :
    BaseGalleryContentPagingFragment<BaseGalleryBean, Int, SearchResponseBody<BaseGalleryBean, Int>>() {

    val photoAdapter = LocalPhotoAdapter()
    var months = 0
    private var albumName: String? = null

    /** Groups the photos by score when on; one plain group when off. */
    var bestPhotoEnabled = true
    var debugSortOrder = DebugSortOrder.BEST_FIRST
    var currentTab: GroupTabFilter? = null
    /** The running search; cleared before a new search is launched. */
    var searchState: Job? = null
    var selectedCount = 0

    val recentMonthViewModel = lazy {
        ViewModelProvider(requireActivity())[RecentMonthBestPhotoViewModel::class.java]
    }
    val recentMonthBestPhotoViewModel: RecentMonthBestPhotoViewModel
        get() = recentMonthViewModel.value

    private val tabViews = ArrayList<TextView>()
    private val tabFilters = GroupTabFilter.values().toList()

    override val adapter2: BaseQuickAdapter<BaseGalleryBean, *>
        get() = photoAdapter

    override val portraitLayoutManager: GridLayoutManager by lazy { buildLayoutManager(false) }

    override val landscapeLayoutManager: GridLayoutManager by lazy { buildLayoutManager(true) }

    private fun buildLayoutManager(isLandscape: Boolean): GridLayoutManager =
        GridLayoutManager(GalleryLib.getApp(), SpanSizeConfig.getSpanSize(isLandscape)).also {
            it.spanSizeLookup = PhotoGridSpanSizeLookup(this, it)
        }

    override val source: SOURCE
        get() = SOURCE.GALLERY_SOURCE_LOCAL

    override val page: Page
        get() = Page.PAGE_SECONDARY

    /** The group tabs' height; none while the groups are off. */
    override val headerOffset: Int
        get() = if (bestPhotoEnabled) dp2px(40f) else 0

    override val extraKey: String?
        get() = getAlbumTitle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        months = arguments?.getInt(KEY_MONTHS) ?: 0
        albumName = arguments?.getString(KEY_ALBUM_NAME)
    }

    override fun isBeanInGroup(group: GroupDivision, bean: BaseGalleryBean): Boolean =
        group !is ScoredGroupDivision || groupTypeOf(bean) == group.groupType

    override fun onPhotoClick(item: BaseGalleryBean, position: Int) {
        // Header and count rows ignore taps.
        if (item is GroupDivision || item is PhotosCount) return
        super.onPhotoClick(item, position)
    }

    override fun getBeanPreviewName(bean: BaseGalleryBean?): String = getAlbumTitle()

    override fun onHeaderViewCreated() {
        val context = requireContext()
        val container = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        val scrollView = HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            addView(container)
        }
        val pairs = tabFilters.map { it to getString(it.titleRes) }
        tabViews.clear()
        pairs.forEachIndexed { index, pair ->
            val tab = TextView(context).apply {
                text = pair.second
                gravity = Gravity.CENTER
                setPadding(dp2px(12f), 0, dp2px(12f), 0)
            }
            tab.setOnClickListener(SortFilterClickListener(this, pair.first, tabViews, pairs, index, tab, container, scrollView))
            tabViews.add(tab)
            container.addView(tab, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp2px(40f)))
        }
        headerView.addView(scrollView)
        headerView.isVisible = bestPhotoEnabled
        updateTabStyles(tabViews, tabFilters, 0)
    }

    override fun init() {
        super.init()
        showPinZoomTutorial(true)
        photoAdapter.addChildClickViewIds(R.id.tv_select_all, R.id.tv_sort_order, R.id.tv_select_group)
        photoAdapter.setOnItemChildClickListener(LocalGalleryItemClickListener(2, this))
        // The scoring debug sheet opens from a long press on the group title, in debug builds only.
        if (BestPhotoConfigHelper.debugInfoEnabled) {
            floatingAlbumView.findViewById<View>(R.id.tv_title)?.setOnLongClickListener {
                DebugMenuClickListener(this, 0).onClick(it)
                true
            }
        }
        viewLifecycleOwner.lifecycleScope.launch { observeScoringCompletion() }
    }

    override fun loadContent(nid: Int?) {
        showLoading(true)
        photoAdapter.removeEmptyView()
        searchState = lifecycleScope.launch { searchPhotos(nid) }
    }

    /** Reloads the list, e.g. once the scores are in. */
    fun refreshPhotos() {
        searchState?.cancel()
        searchState = null
        photoAdapter.reset()
        loadContent(null)
    }

    fun getAlbumTitle(): String = albumName ?: SmartAlbumViewModel.cachedAlbum?.name ?: ""

    fun updateSelectionCount() {
        updateSelectionState()
    }

    fun groupTypeOf(bean: BaseGalleryBean): GroupType = when {
        bean.isBestPhoto -> GroupType.BEST
        bean.overallScore <= 0f -> GroupType.NOT_SCORED
        bean.overallScore >= PhotoSelectionService.relaxedScoreThreshold -> GroupType.MIDDLE
        else -> GroupType.BAD
    }

    /** Orders the photos by the debug sort order: best photos first, by score, or newest first. */
    fun applySortOrder(list: List<LocalBean>): List<LocalBean> = when (debugSortOrder) {
        DebugSortOrder.BEST_FIRST -> list.filter { it.isBestPhoto }.sortedWith(ApplySortOrderDescendingScoreComparator2()) +
            list.filter { !it.isBestPhoto }.sortedWith(ApplySortOrderDescendingDateComparator1())
        DebugSortOrder.SCORE -> list.sortedWith(ApplySortOrderDescendingScoreComparator4())
        DebugSortOrder.DATE -> list.sortedWith(ApplySortOrderDescendingDateComparator5())
    }

    /**
     * With groups on: a scored header per non-empty group (best, middle, bad, not scored) followed
     * by its photos; else one select-all header. The photo-count row closes the list.
     */
    suspend fun processData(items: List<BaseGalleryBean>): List<BaseGalleryBean> {
        val photos = items.filterIsInstance<LocalBean>()
        val result = mutableListOf<BaseGalleryBean>()
        if (!bestPhotoEnabled) {
            result.add(awaitUpdateSelectAllItemData(photos, GroupDivision(photos.size, source, getAlbumTitle()), true))
            result.addAll(photos)
        } else {
            for (filter in GroupTabFilter.values()) {
                val members = photos.filter { groupTypeOf(it) == filter.groupType }
                if (members.isEmpty()) continue
                val order = if (filter.groupType == GroupType.NOT_SCORED) GroupSortOrder.DATE_DESC else GroupSortOrder.SCORE_DESC
                val group = ScoredGroupDivision(getString(filter.titleRes), members.size, filter.groupType, order)
                result.add(awaitUpdateSelectAllItemData(members, group, true))
                result.addAll(sortGroup(members, order))
            }
        }
        result.add(PhotosCount(source, photos.size))
        return result
    }

    private fun sortGroup(members: List<BaseGalleryBean>, order: GroupSortOrder): List<BaseGalleryBean> =
        members.sortedWith(if (order == GroupSortOrder.SCORE_DESC) SortGroupScoreComparator() else SortGroupDateComparator())

    /** Shows the not-scored tab only while some photo has no score. */
    fun updateNotScoredTabVisibility() {
        val hasNotScored = SmartAlbumViewModel.cachedAlbum?.photos.orEmpty()
            .any { photo -> photo.asLocalBean()?.let { groupTypeOf(it) == GroupType.NOT_SCORED } == true }
        tabViews.getOrNull(tabFilters.indexOf(GroupTabFilter.UNGROUPED))?.isVisible = hasNotScored
    }

    /** Flips the group between score and date order and re-sorts its photos in place. */
    fun toggleGroupSort(group: ScoredGroupDivision, position: Int) {
        group.groupSortOrder = if (group.groupSortOrder == GroupSortOrder.SCORE_DESC) GroupSortOrder.DATE_DESC else GroupSortOrder.SCORE_DESC
        val data = photoAdapter.data
        var end = position + 1
        while (end < data.size && data[end] is LocalBean) end++
        val sorted = sortGroup(data.subList(position + 1, end).toList(), group.groupSortOrder)
        sorted.forEachIndexed { i, bean -> data[position + 1 + i] = bean }
        photoAdapter.notifyItemRangeChanged(position, end - position)
    }

    /** Selects every photo of the group, or deselects them all when all are selected. */
    fun toggleGroupSelection(group: ScoredGroupDivision, position: Int) {
        onSelectAllButtonClick(group)
        photoAdapter.notifyItemChanged(position)
    }

    /** Highlights the tab at [selectedIndex] of [filters]. */
    fun updateTabStyles(tabViews: List<TextView>, filters: List<GroupTabFilter>, selectedIndex: Int) {
        val color = requireContext().getColor(R.color.g_best_photo_loading_progress_color)
        tabViews.forEachIndexed { index, tab ->
            val selected = filters.getOrNull(index) == currentTab || (currentTab == null && index == selectedIndex)
            tab.setTextColor(if (selected) color else Color.GRAY)
        }
    }

    fun debugSortLabel(order: DebugSortOrder): String = getString(order.labelRes)

    fun renderDebugScoringProgress(
        state: RecentMonthBestPhotoViewModel.RecentMonthDebugScoringUiState,
        progressBar: ProgressBar,
        statusView: TextView
    ) {
        progressBar.max = state.filteredPhotoCount.coerceAtLeast(1)
        progressBar.progress = state.scoredPhotoCount
        statusView.text = "${state.scoredPhotoCount} / ${state.filteredPhotoCount} (${state.totalPhotoCount})"
    }

    /**
     * A titled slider for a score from 1.0 in steps of 0.05 (progress 0..180). [onProgressChanged]
     * clamps each progress; the score is applied when the user lets go. Returns the section and
     * its slider.
     */
    fun buildScoreSliderSection(
        context: Context,
        colorPrimary: Int,
        initialScore: Float,
        label: String,
        hint: String,
        onApply: (Float) -> Unit,
        onProgressChanged: (Int) -> Int,
    ): Pair<View, SeekBar> {
        val valueView = TextView(context).apply { setTextColor(colorPrimary) }
        val seekBar = SeekBar(context).apply {
            max = 180
            progress = ((initialScore - 1f) / 0.05f).roundToInt().coerceIn(0, 180)
        }
        fun scoreOf(progress: Int) = 1f + progress * 0.05f
        valueView.text = "%.2f".format(scoreOf(seekBar.progress))
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                val clamped = onProgressChanged(progress)
                if (clamped != progress) bar.progress = clamped
                valueView.text = "%.2f".format(scoreOf(clamped))
            }

            override fun onStartTrackingTouch(bar: SeekBar) = Unit

            override fun onStopTrackingTouch(bar: SeekBar) = onApply(scoreOf(bar.progress))
        })
        val section = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = label; setTextColor(Color.GRAY) })
            addView(valueView)
            addView(seekBar)
            addView(TextView(context).apply { text = hint; textSize = 11f; setTextColor(Color.GRAY) })
        }
        return section to seekBar
    }

    fun selectSortOrder(
        sortOrder: DebugSortOrder,
        chipViews: List<View>,
        currentText: TextView,
        dialog: BottomSheetDialog,
        options: List<Pair<DebugSortOrder, String>>,
        colorPrimary: Int,
        cornerRadius: Float,
    ) {
        val radius = Ref.FloatRef().apply { element = cornerRadius }
        SortFilterClickListener(this, sortOrder, ArrayList(chipViews.filterIsInstance<TextView>()), currentText, dialog, options, colorPrimary, radius)
            .onClick(currentText)
    }

    fun toggleBestPhotoState(
        enabled: Boolean,
        chipViews: List<View>,
        dialog: BottomSheetDialog,
        options: List<Pair<Boolean, String>>,
        colorPrimary: Int,
        cornerRadius: Float,
    ) {
        val radius = Ref.FloatRef().apply { element = cornerRadius }
        ToggleFilterClickListener(this, enabled, ArrayList(chipViews.filterIsInstance<TextView>()), dialog, options, colorPrimary, radius)
            .onClick(chipViews.first())
        headerView.isVisible = bestPhotoEnabled
        updateLayoutPadding()
    }

    /** The debug sheet's scoring progress views. */
    class DebugScoringProgressSection(
        val container: LinearLayout,
        val progressBar: ProgressBar,
        val progressText: TextView,
    )

    companion object {
        private const val KEY_MONTHS = "months"
        private const val KEY_ALBUM_NAME = "albumName"

        fun newInstance(months: Int, albumName: String?) = LocalRecentMonthPhotosPage().apply {
            arguments = Bundle().apply {
                putInt(KEY_MONTHS, months)
                putString(KEY_ALBUM_NAME, albumName)
            }
        }

        /**
         * A segment of a chip row: filled with [primaryColor] when selected, outlined otherwise;
         * only the outer corners of the first and last chip are rounded.
         */
        fun applyChipBackground(chip: View, isSelected: Boolean, primaryColor: Int, cornerRadius: Float, index: Int, total: Int) {
            val left = if (index == 0) cornerRadius else 0f
            val right = if (index == total - 1) cornerRadius else 0f
            chip.background = GradientDrawable().apply {
                cornerRadii = floatArrayOf(left, left, right, right, right, right, left, left)
                setColor(if (isSelected) primaryColor else Color.WHITE)
                setStroke(dp2px(1f), primaryColor)
            }
            (chip as? TextView)?.setTextColor(if (isSelected) Color.WHITE else primaryColor)
        }

        fun createChipView(
            context: Context,
            label: String,
            isSelected: Boolean,
            primaryColor: Int,
            cornerRadius: Float,
            index: Int,
            total: Int,
        ): TextView = TextView(context).apply {
            text = label
            gravity = Gravity.CENTER
            applyChipBackground(this, isSelected, primaryColor, cornerRadius, index, total)
        }
    }
}
