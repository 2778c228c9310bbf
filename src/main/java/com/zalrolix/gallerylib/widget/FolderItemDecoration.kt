/*
 * Adds spacing around the items of a GridLayoutManager list and skips items that span the whole
 * row. Each call rereads the span count and takes the item's column from its span index. The first
 * row gets a top gap. Horizontal gaps are split so that outer edges get spacing and inner edges
 * get spacing / 2.
 */
package com.zalrolix.gallerylib.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * GridLayoutManager 的间距装饰, 占满整行的 item 不设置间距
 *
 * @spacing: 默认间距
 *
 */
open class FolderItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    private var spanCount: Int = -1

    final override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: -1
        val position = parent.getChildAdapterPosition(view)
        val spanSize: Int =
            (parent.layoutManager as? GridLayoutManager)?.spanSizeLookup?.getSpanSize(position) ?: 1
        // 占满整行的 item 不设置间距
        if (spanSize == spanCount) {
            return
        }
        (view.layoutParams as? GridLayoutManager.LayoutParams)?.let {
            val itemIndex: Int = it.spanIndex
            val columnIndex: Int = itemIndex % spanCount
            // The number of items per row if all share this span size; for example, 3 spans of
            // size 1 gives 3, so positions 0–2 get the top gap.
            val rowSize: Int = spanCount / spanSize
            // 前 rowSize 个 item 即第一行, 上方增加默认间距(spacing)
            if (position < rowSize) outRect.top = spacing
            // For example, with spacing 20 and 3 columns, the outer edges are 20 and each inner
            // gap is 10 + 10.
            when (columnIndex) {
                0 -> {
                    //第一列左侧增加默认间距(spacing), 右侧增加-半的默认间距(spacing/2);
                    outRect.left = spacing
                    outRect.right = spacing / 2
                }
                (spanCount - spanSize) -> {
                    //最后一列左侧增加一半的默认间距(spacing/2), 右侧增加默认间距(spacing);
                    outRect.left = spacing / 2
                    outRect.right = spacing
                }
                else -> {
                    // 中间列 左右两侧各增加一半的默认间距
                    outRect.right = spacing / 2
                    outRect.left = spacing / 2
                }
            }
        }
    }
}
