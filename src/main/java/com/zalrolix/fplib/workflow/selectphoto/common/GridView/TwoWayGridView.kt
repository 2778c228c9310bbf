/*
 * Sizes and places child views in a uniform grid. onMeasure picks lines, the number of cells
 * across the scroll direction, derives cellWidth and cellHeight, stores the total content size in
 * contentWidth and contentHeight, measures each child exactly at the cell size and reports its own
 * size. onLayout then places the children from the lines and cell size that the last measure left.
 * Children fill one line across before moving one step along the scroll direction, in child order.
 */
package com.zalrolix.fplib.workflow.selectphoto.common.GridView

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * A grid of the adapter's items. Scrolling up and down, it fills rows of numColumns cells (AUTO_FIT:
 * as many columnWidth cells as fit); scrolling sideways, it fills columns of numRows cells. A cell is
 * columnWidth by rowHeight, a missing side being shared out from the grid's own size.
 */
class TwoWayGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : TwoWayAbsListView(context, attrs, defStyle) {

    private var numColumns = AUTO_FIT
    private var numRows = AUTO_FIT
    private var columnWidth = 0
    private var rowHeight = 0
    private var horizontalSpacing = 0
    private var verticalSpacing = 0
    private var cellWidth = 0
    private var cellHeight = 0
    private var lines = 1

    /**
     * Column width and row height request a layout only when they change; the other setters
     * request one every time.
     */
    fun setNumColumns(value: Int) { numColumns = value; requestLayout() }
    fun setNumRows(value: Int) { numRows = value; requestLayout() }
    fun setColumnWidth(value: Int) { if (columnWidth != value) { columnWidth = value; requestLayout() } }
    fun setRowHeight(value: Int) { if (rowHeight != value) { rowHeight = value; requestLayout() } }
    fun setHorizontalSpacing(value: Int) { horizontalSpacing = value; requestLayout() }
    fun setVerticalSpacing(value: Int) { verticalSpacing = value; requestLayout() }

    /**
     * A positive value is used as given. Otherwise as many cells fit as (space + gap) / (cell +
     * gap), at least 1: 1000 px of space, 300 px cells and a 20 px gap give 3. With no cell size
     * or no space it falls back to 1.
     */
    private fun fit(value: Int, space: Int, cell: Int, gap: Int): Int =
        if (value > 0) value else if (cell > 0 && space > 0) ((space + gap) / (cell + gap)).coerceAtLeast(1) else 1

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This is the space inside the padding. It can be zero or negative, which fit turns into
        // one line and the clamps below turn into zero-size cells.
        val w = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val h = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        val count = childCount
        if (isVerticalScroll()) {
            lines = fit(numColumns, w, columnWidth, horizontalSpacing)
            // Without a column width the cells share the row: 1000 px, 3 lines and 20 px spacing
            // give (1000 - 40) / 3 = 320 px. The height then defaults to the width, giving square
            // cells.
            cellWidth = if (columnWidth > 0) columnWidth else ((w - (lines - 1) * horizontalSpacing) / lines).coerceAtLeast(0)
            cellHeight = if (rowHeight > 0) rowHeight else cellWidth
            // This rounds up: 7 children over 3 columns make 3 rows. With no children the height
            // would be -spacing and is clamped to 0.
            val rows = (count + lines - 1) / lines
            contentWidth = lines * cellWidth + (lines - 1) * horizontalSpacing
            contentHeight = (rows * cellHeight + (rows - 1) * verticalSpacing).coerceAtLeast(0)
        } else {
            lines = fit(numRows, h, rowHeight, verticalSpacing)
            cellHeight = if (rowHeight > 0) rowHeight else ((h - (lines - 1) * verticalSpacing) / lines).coerceAtLeast(0)
            cellWidth = if (columnWidth > 0) columnWidth else cellHeight
            val columns = (count + lines - 1) / lines
            contentHeight = lines * cellHeight + (lines - 1) * verticalSpacing
            contentWidth = (columns * cellWidth + (columns - 1) * horizontalSpacing).coerceAtLeast(0)
        }
        for (i in 0 until count) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY))
        }
        setMeasuredDimension(
            View.resolveSize(contentWidth + paddingLeft + paddingRight, widthMeasureSpec),
            View.resolveSize(contentHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val vertical = isVerticalScroll()
        for (i in 0 until childCount) {
            // Index 7 with 3 lines is position 1 across and 2 along. That is column 1, row 2 when
            // scrolling vertically, and the reverse when scrolling sideways.
            val across = i % lines
            val along = i / lines
            val column = if (vertical) across else along
            val row = if (vertical) along else across
            val left = paddingLeft + column * (cellWidth + horizontalSpacing)
            val top = paddingTop + row * (cellHeight + verticalSpacing)
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight)
        }
    }

    companion object {
        const val AUTO_FIT = -1
    }
}
