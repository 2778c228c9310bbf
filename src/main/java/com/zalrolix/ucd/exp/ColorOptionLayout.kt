package com.zalrolix.ucd.exp

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R
import kotlin.math.max

/**
 * Colour options per grid row on the product page: as many option cells as fit the width (the
 * screen's when the width is not known yet), never fewer than one. The cell is the same on a
 * folded wide layout, whose narrower content width already gives fewer columns.
 */
fun getColorOptionColumn(context: Context, isWideLayout: () -> Boolean, width: Int): Int {
    val cell = context.resources.getDimensionPixelSize(R.dimen.dp_50)
    val available = if (width > 0) width else context.resources.displayMetrics.widthPixels
    return max(1, available / max(1, cell))
}

/**
 * Sizes a colour option grid of size values in column columns to the given width, with square
 * cells: the height takes every row, so the grid never scrolls by itself.
 */
fun RecyclerView.colorOptionsUpdateLayoutParam(column: Int, size: Int, isWideLayout: () -> Boolean, width: Int) {
    val columns = max(1, column)
    val rows = (size + columns - 1) / columns
    val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    params.width = if (width > 0) width else ViewGroup.LayoutParams.MATCH_PARENT
    params.height = if (width > 0) rows * (width / columns) else ViewGroup.LayoutParams.WRAP_CONTENT
    layoutParams = params
}
