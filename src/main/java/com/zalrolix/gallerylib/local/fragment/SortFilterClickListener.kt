/*
 * Handles clicks in LocalRecentMonthPhotosPage, with the mode fixed by which public constructor
 * builds the listener and the Any fields cast back per mode. Mode 0 applies a debug sort order
 * chosen in a bottom sheet: it restyles every sort chip, updates the label, restarts the photo
 * search and dismisses the dialog. Mode 1 selects a group tab. When the tab changes, it restyles
 * the tabs and queues a scroll of the tab strip. On every click, even for the active tab, it
 * scrolls the photo grid to the first section header of the matching group type.
 */
package com.zalrolix.gallerylib.local.fragment

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalrolix.gallerylib.bean.GroupType
import com.zalrolix.gallerylib.bean.ScoredGroupDivision
import com.zalrolix.gallerylib.exp.showLoading
import kotlinx.coroutines.launch
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import androidx.recyclerview.widget.GridLayoutManager

// Mode 0 applies a debug sort order; mode 1 selects a group tab and scrolls to its section.
class SortFilterClickListener private constructor(
    private val mode: Int,
    private val page: LocalRecentMonthPhotosPage,
    private val tabViews: ArrayList<TextView>,
    private val pairs: List<Pair<*, *>>,
    private val selectedIndex: Int,
    private val labelView: TextView,
    private val filterValue: Any,
    private val dialogOrLayout: Any,
    private val scrollViewOrRef: Any
) : View.OnClickListener {
    /**
     * Builds the mode 1 listener. labelView is handed to ScrollToViewRunnable together with the
     * scroll view and the layout.
     */
    constructor(
        page: LocalRecentMonthPhotosPage,
        filterValue: GroupTabFilter,
        tabViews: ArrayList<TextView>,
        pairs: List<Pair<GroupTabFilter, String>>,
        selectedIndex: Int,
        labelView: TextView,
        dialogOrLayout: LinearLayout,
        scrollViewOrRef: HorizontalScrollView
    ) : this(
        1,
        page,
        tabViews,
        pairs,
        selectedIndex,
        labelView,
        filterValue,
        dialogOrLayout,
        scrollViewOrRef
    )

    constructor(
        page: LocalRecentMonthPhotosPage,
        filterValue: DebugSortOrder,
        tabViews: ArrayList<TextView>,
        labelView: TextView,
        dialogOrLayout: BottomSheetDialog,
        pairs: List<Pair<DebugSortOrder, String>>,
        selectedIndex: Int,
        scrollViewOrRef: Ref.FloatRef
    ) : this(
        0,
        page,
        tabViews,
        pairs,
        selectedIndex,
        labelView,
        filterValue,
        dialogOrLayout,
        scrollViewOrRef
    )

    override fun onClick(v: View) {
        if (mode == 0) {
            val sortOrder = filterValue as DebugSortOrder
            val dialog = dialogOrLayout as BottomSheetDialog
            val scrollOffset = scrollViewOrRef as Ref.FloatRef
            // Clicking the active order returns early and leaves the dialog open.
            if (page.debugSortOrder == sortOrder) {
                return
            }

            page.debugSortOrder = sortOrder
            // Every chip is restyled. pairs must have an entry for each chip index, and an
            // identity check (===) against the new order decides which chip is marked.
            tabViews.forEachIndexed { index, chip ->
                LocalRecentMonthPhotosPage.applyChipBackground(
                    chip,
                    pairs[index].first === page.debugSortOrder,
                    selectedIndex,
                    scrollOffset.element,
                    index,
                    pairs.size
                )
            }
            labelView.text = page.debugSortLabel(page.debugSortOrder)
            // Clears the search state and empties the adapter before relaunching
            // searchPhotos(null) in lifecycleScope, which is cancelled along with the page's
            // lifecycle.
            page.searchState = null
            page.showLoading(true)
            page.photoAdapter.reset()
            page.lifecycleScope.launch {
                page.searchPhotos(null)
            }
            dialog.dismiss()
            return
        }

        val tab = filterValue as GroupTabFilter
        val container = dialogOrLayout as LinearLayout
        val scrollView = scrollViewOrRef as HorizontalScrollView
        if (page.currentTab != tab) {
            page.currentTab = tab
            page.updateTabStyles(tabViews, pairs.map { it.first as GroupTabFilter }, selectedIndex)
            scrollView.post(ScrollToViewRunnable(labelView, scrollView, container))
        }
        // The when has no else branch, so any new GroupTabFilter value needs a branch here to
        // compile.
        val targetGroupType = when (tab) {
            GroupTabFilter.BEST_SHOTS -> GroupType.BEST
            GroupTabFilter.MIDDLES -> GroupType.MIDDLE
            GroupTabFilter.UNGROUPED -> GroupType.NOT_SCORED
            GroupTabFilter.REJECTED -> GroupType.BAD
        }
        // Finds the first section header of that group, or returns -1 when there is none, in which
        // case nothing scrolls. Offset 0 puts the header at the top of the grid.
        val targetIndex = page.photoAdapter.data.indexOfFirst { item ->
            (item as? ScoredGroupDivision)?.groupType == targetGroupType
        }

        if (targetIndex >= 0) {
            (page.recyclerView.layoutManager as? GridLayoutManager)
                ?.scrollToPositionWithOffset(targetIndex, 0)
        }
    }
}
