/*
 * Backs a two-column drag grid of calendar pages. Grid position 0 is a tip cell, and the other
 * positions map onto a subset of fullData's sub-template list, as worked out in getCount and
 * getItem. getView binds each position into a recycled UCDDragGridItemView, creating one
 * UCDCalendarView per item view and wiring its taps to the swap, add-photo and double-tap
 * callbacks. A drag runs through removeItem, which marks the dragged position so its page is
 * hidden on rebind, then swapItems, which replaces fullData with a new copy holding the exchanged
 * pages, then resetDragState. notifyDataChanged then hands the current template to
 * onTemplateClick.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragGridBaseAdapter
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.CalendarTemplateSelectHandler
import com.zalrolix.ucd.fragment.DesignFragmentCallback
import com.zalrolix.ucd.fragment.UcdCalendarDesignAction
import com.zalrolix.ucd.fragment.UcdCalendarDesignCallback
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate

/**
 * @description 日历拖拽适配器
 */
internal class UCDDragAdapter(
        private val context: Context,
        var fullData: UCDFullData?,
        var uiState: UCDViewModelUIState?,
        var initParam: BaseUCDInitParam,
        private val doubleTapListener: DesignFragmentCallback?,
        private val onPhotoPositionChange: DesignFragmentCallback
) : BaseAdapter(), CALDragGridBaseAdapter {

    companion object {
        /**
         * Used both as the tip cell's position and as the starting value of the two drag indices.
         */
        const val INITIAL_INDEX = 0
        const val DEFAULT_VALUE = 0
    }

    private val dp30 = DeviceUtil.dipToPixels(30f)
    private val dp5 = DeviceUtil.dipToPixels(5f)
    /**
     * Half the screen width, read once at construction and exposed as columnWidth.
     */
    private val half = DeviceUtil.getScreenWidth(context) / 2

    // Start Index
    var dragStartIndex: Int = INITIAL_INDEX
    // Target Index
    var dragTargetIndex: Int = INITIAL_INDEX

    // drag callbacks
    var onTemplateClick: UcdCalendarDesignCallback? = null
    var onAddPhotoCallback: UcdCalendarDesignAction? = null
    var onSwapCallback: CalendarTemplateSelectHandler? = null

    /**
     * Position whose page is lifted by a drag; getView hides that page's top view, and
     * INVALID_POSITION means no cell is marked.
     */
    private var dragPosition = AdapterView.INVALID_POSITION

    override fun setMergeEnabled(enabled: Boolean) {
    }

    override fun getItemCount(): Int {
        return DeviceUtil.getScreenWidth(context) / 2
    }

    override fun getCount(): Int {
        // The count is one tip cell, plus one cell for the first page, plus one for every second
        // page after it: for 6 pages, (6 - 2) / 2 + 3 = 5 cells, positions 0 to 4. An empty or
        // missing list gives 0, so not even the tip is shown.
        val size = fullData?.ucdTemplate?.subTemplates?.size ?: 0
        val count = if (size > 0) {
            (size - 2) / 2 + 3
        } else size
        return count.coerceAtLeast(0)
    }

    override fun getItem(position: Int): UCDSubTemplate? {
        if (position == INITIAL_INDEX) {
            return null
        }
        // Shifts past the tip cell, so position 1 shows sub-template 0.
        val pnew = position - 1

        if (pnew == 0) {
            return fullData?.ucdTemplate?.subTemplates?.getOrNull(0)
        }

        // Index of the last sub-template, or -2 when there is no list.
        val c = (fullData?.ucdTemplate?.subTemplates?.size ?: -1) - 1
        return if (pnew == c) {
            fullData?.ucdTemplate?.subTemplates?.getOrNull(pnew)
        } else {
            // Other cells take every second page: for 6 pages, positions 2 and 3 give pnew 1 and 2
            // and so indices 1 and 3, and position 4 gives pnew 3 and index 5.
            fullData?.ucdTemplate?.subTemplates?.getOrNull(pnew * 2 - 1)
        }
    }

    override fun notifyDataChanged() {
        // Reports the current template, which after swapItems is the swapped copy.
        onTemplateClick?.invoke(fullData?.ucdTemplate)
    }

    override fun swapItems(srcIndex: Int, tagetIndex: Int) {
        // srcIndex 是拖拽的起始的Index
        // tagetIndex 是目标的Index
        val draggedPage = getItem(srcIndex)
        val targetPage = getItem(tagetIndex)
        val draggedIdLinked = draggedPage?.idLinked
        val targetIdLinked = targetPage?.idLinked
        // indexOf returns the first element equal to the mapped page, so list indices come from
        // equality of pages, not from the grid positions.
        val idxOfDraggedPage = fullData?.ucdTemplate?.subTemplates?.indexOf(draggedPage)
        val idxOfTargetPage = fullData?.ucdTemplate?.subTemplates?.indexOf(targetPage)
        // Nothing changes unless both cells map to pages found in the list; the tip cell maps to
        // null and so never takes part in a swap.
        if (idxOfDraggedPage != null && idxOfTargetPage != null && idxOfDraggedPage >= 0 && idxOfTargetPage >= 0
                && targetPage != null && draggedPage != null) {
            val copyList = fullData?.ucdTemplate?.subTemplates?.toMutableList()
            // Page contents trade places while caption, sortOrder and idLinked stay with each
            // slot, so the order and linkage of the slots are unchanged.
            val exchangedTargetSubTemplate = draggedPage.copy(
                    caption = targetPage.caption,
                    sortOrder = targetPage.sortOrder,
                    idLinked = targetIdLinked
            )
            copyList?.set(idxOfTargetPage, exchangedTargetSubTemplate)

            val exchangedDraggedSubTemplate = targetPage.copy(
                    caption = draggedPage.caption,
                    sortOrder = draggedPage.sortOrder,
                    idLinked = draggedIdLinked
            )
            copyList?.set(idxOfDraggedPage, exchangedDraggedSubTemplate)

            // fullData is replaced by a copy rather than edited in place; this method does not
            // call notifyDataSetChanged itself.
            fullData = fullData?.copy(
                    ucdTemplate = fullData?.ucdTemplate?.copy(
                            subTemplates = copyList
                    )
            )
        }

    }

    override fun moveItem(startPosition: Int, endPosition: Int) {
    }

    override fun removeItem(position: Int) {
        // Marks the dragged cell and rebinds so getView hides that cell's page.
        dragPosition = position
        notifyDataSetChanged()
    }

    override fun resetDragState() {
        // Only clears the mark; no rebind happens here, so the hidden page shows again on the next
        // getView for that cell.
        dragPosition = AdapterView.INVALID_POSITION
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses the recycled view, cast to UCDDragGridItemView, or else inflates ucd_grid_item.
        val convertView = convertView as UCDDragGridItemView? ?: LayoutInflater.from(
                parent?.context
        ).inflate(R.layout.ucd_grid_item, parent, false) as UCDDragGridItemView

        val padding = DeviceUtil.getDimensionPixelSize(
                AppInfo.getApplication(),
                R.dimen.ucd_calendar_item_top_padding
        )
        // Positions 0 and 1 form the first row and get double top padding; the last cell gets
        // double bottom padding.
        when (position) {
            0, 1 -> {
                convertView.setPadding(0, padding * 2, 0, padding)
            }
            count - 1 -> {
                convertView.setPadding(0, padding, 0, padding * 2)
            }
            else -> {
                convertView.setPadding(0, padding, 0, padding)
            }
        }

        if (position == 0) {
            // 第一个Index是Tip的位置，需要特殊处理
            convertView.findViewById<FrameLayout>(R.id.page_container).removeAllViews()
            convertView.findViewById<FrameLayout>(R.id.layout_tip).visibility = View.VISIBLE
            return convertView
        }

        convertView.findViewById<FrameLayout>(R.id.layout_tip).visibility = View.GONE
        val subTemplate = getItem(position)
        // A recycled item already holds its UCDCalendarView. A new one is created and added to
        // page_container only on the first bind, using the last activity as context when there is
        // no parent.
        val pageView = convertView.findViewById<UCDCalendarView?>(R.id.ucd_page_view)
                ?: UCDCalendarView(
                        context = parent?.context ?: BaseActivity.getLastPossibleActivity(),
                        photoPositionChange = onPhotoPositionChange,
                        onPageDoubleClicked = doubleTapListener
                ).apply {
                    id = R.id.ucd_page_view
                    convertView.findViewById<FrameLayout>(R.id.page_container).addView(this)
                }
        // Text and photo taps are reported as handled, with no further action.
        pageView.textClick = { templateP ->
            true
        }
        pageView.photoClicked = { templateP ->
            true
        }

        pageView.addPhoto = { templateP ->
            //添加图片
            onAddPhotoCallback?.invoke()
        }

        //双击编辑
        if (AppInfo.isWebApp()) {
            // Runs the swap callback for a single tap; it is posted with a delay so that a double
            // tap can still cancel it.
            val longPressTask = Runnable {
                onSwapCallback?.invoke(position, null, null, pageView.getTopSubTemplate())
            }
            val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    // GestureDetector also reports the first tap of a double tap here, so waiting
                    // one double-tap timeout lets onDoubleTap remove the task before it runs.
                    pageView.postDelayed(longPressTask, ViewConfiguration.getDoubleTapTimeout().toLong())
                    return true
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    val templateP = pageView.getTopSubTemplate()
                    // Only pages with an add-photo slot that are neither front nor back open the
                    // double-tap editor; for any other page the pending single-tap task still
                    // runs.
                    if (templateP != null && templateP.hasAddPhoto() && (!templateP.isFront()) && (!templateP.isBack())) {
                        pageView.removeCallbacks(longPressTask)
                        doubleTapListener?.invoke(null, pageView.getTopSubTemplate())
                    }
                    return true
                }
            })
            // Replaces any touch listener left from an earlier bind of this recycled view.
            pageView.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        } else {
            // Outside the web app, a plain click triggers the swap callback at once.
            pageView.setOnClickListener {
                onSwapCallback?.invoke(position, null, null, pageView.getTopSubTemplate())
            }
        }

        // Both branches are needed because views are recycled, so a top view hidden during a drag
        // becomes visible again.
        if (dragPosition == position) {
            pageView.visibility = View.VISIBLE
            pageView.topView?.visibility = View.INVISIBLE
        } else {
            pageView.topView?.visibility = View.VISIBLE
        }


        pageView.initView(
                template = subTemplate,
                uiState = uiState,
                skuConfig = fullData,
                initParam = initParam
        ) { _, longClickBean ->
        }

        // Cell 3 carries the tutorial id; every other cell sets -1 so a recycled view does not
        // keep it.
        if (position == 3) {
            pageView.topView?.id = R.id.ucd_calendar_tutorial_page_view
        } else {
            pageView.topView?.id = -1
        }

        val text = convertView.findViewById<AppCompatTextView>(R.id.item_text)

        var tagertTextStr = subTemplate?.caption
        // Collage pages show a short label: "January Collage" becomes "January" and then "JAN".
        // The stripped caption needs at least three characters, because substring(0, 3) throws
        // otherwise.
        if ((subTemplate?.calendarCollageLayoutId ?: -1) > -1) {
            tagertTextStr = tagertTextStr?.replace(" Collage", "")
                    ?.substring(0, 3)?.uppercase()
        }
        text.text = tagertTextStr

        text.visibility = View.VISIBLE
        val texLayoutParams = text.layoutParams as FrameLayout.LayoutParams
        // Places the label 3dp below the page view, or 3dp from the top when the page has no
        // height set.
        texLayoutParams.topMargin =
                (pageView.layoutParams?.height ?: 0) + DeviceUtil.dipToPixels(3f)

        texLayoutParams.width = initParam.layoutParam?.width ?: texLayoutParams.width

        // Even positions sit in the left column and hug its right edge, and odd ones sit in the
        // right column and hug its left edge, leaving 5dp on each side of the column boundary.
        if (position % 2 == 0) {
            texLayoutParams.gravity = Gravity.TOP or Gravity.RIGHT
            texLayoutParams.rightMargin = dp5
            texLayoutParams.leftMargin = 0
        } else {
            texLayoutParams.gravity = Gravity.TOP or Gravity.LEFT
            texLayoutParams.leftMargin = dp5
            texLayoutParams.rightMargin = 0
        }

        text.layoutParams = texLayoutParams

        // 确保Item的宽度为屏幕宽度的一半
        convertView.layoutParams.width = DeviceUtil.getScreenWidth(context) / 2

        // 确保 page_container 对齐到前 dp5 or 后 dp5
        if (position % 2 == 0) {
            // page_container is aligned the same way as the label, so page and caption share an
            // edge.
            val pageContainer = convertView.findViewById<FrameLayout>(R.id.page_container)
            val pageLayoutParams = pageContainer.layoutParams
            if (pageLayoutParams is FrameLayout.LayoutParams) {
                pageLayoutParams.gravity = Gravity.TOP or Gravity.RIGHT
                pageLayoutParams.rightMargin = dp5
            }
        } else {
            val pageContainer = convertView.findViewById<FrameLayout>(R.id.page_container)
            val pageLayoutParams = pageContainer.layoutParams
            if (pageLayoutParams is FrameLayout.LayoutParams) {
                pageLayoutParams.gravity = Gravity.TOP or Gravity.LEFT
                pageLayoutParams.leftMargin = dp5
            }
        }

        return convertView
    }

    // The design screen's page grid: callbacks for a page click, a new scale and the done button.
    var onPageClick: ((UCDSubTemplate) -> Unit)? = null
    var onScaleChanged: ((Double) -> Unit)? = null
    var onDoneClick: (() -> Unit)? = null

    /** A grid column is half the screen wide; a page fills it less the padding around it. */
    val columnWidth: Int get() = half
    val itemPadding: Int get() = dp30
    var itemWidth = 0
    var itemHeight = 0
}
