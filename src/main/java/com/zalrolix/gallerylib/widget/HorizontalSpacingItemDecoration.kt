package com.zalrolix.gallerylib.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts [spacing] pixels between the items of a horizontal list, and before the first and after the
 * last item too when [includeEdge] is set.
 */
class HorizontalSpacingItemDecoration(private val spacing: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val last = state.itemCount - 1
        outRect.left = if (position == 0) (if (includeEdge) spacing else 0) else spacing / 2
        outRect.right = if (position == last) (if (includeEdge) spacing else 0) else spacing - spacing / 2
    }
}
