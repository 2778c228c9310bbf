/*
 * Spreads horizontal spacing over GridLayoutManager columns so that each item gives up the same
 * width. It adds an optional bottom gap and no top gap. Full-row items get no offsets; other items
 * take their column from the span index. With includeEdge the outer edges get spacing too; without
 * it, only the gaps between columns do.
 */
package com.zalrolix.gallerylib.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class GridSpacingItemDecoration(
    private val spacing: Int,
    private val bottomSpacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    private var spanCount: Int = -1


    final override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        // spanCount is refreshed whenever the grid's span count differs from the stored value.
        if (spanCount != ((parent.layoutManager as? GridLayoutManager)?.spanCount ?: -1)) {
            spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: -1
        }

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
            // Integer math, multiplying first. For example, with spacing 30 and 3 columns with
            // edges, the lefts are 30, 20, 10 and the rights are 10, 20, 30, so every gap is 30
            // and each item gives up 40.
            if (includeEdge) {
                // 最左边 左侧距离 = 最右边 右侧距离

                // "最左边列左侧距离"=spaceSize - columnIndex*（spaceSize / spanCount）---->0列，左侧距离为spaceSize - （columnIndex*（spaceSize / spanCount）)

                // "最右边列右侧距离"=（columnIndex+1） * (spaceSize / spanCount)   ---->第spanCount列，右侧距离为 （columnIndex + 1) * (spaceSize / spanCount)
                // 0.上-无
                // 1.左右
                outRect.left = spacing - columnIndex * spacing / spanCount
                outRect.right = (columnIndex + 1) * spacing / spanCount
                // 2.下-可选
                if (bottomSpacing > 0) {
                    outRect.bottom = bottomSpacing
                }
            } else { // 1.左
                // Without edges, the same example gives lefts of 0, 10, 20 and rights of 20, 10,
                // 0, so the gaps stay 30 and each item gives up 20.
                outRect.left = columnIndex * spacing / spanCount
                // 2.右
                outRect.right = spacing - (columnIndex + 1) * spacing / spanCount
                // 3.下
                if (bottomSpacing > 0) {
                    outRect.bottom = bottomSpacing
                }
            }
        }
    }
}
