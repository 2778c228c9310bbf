/*
 * Adds fixed spacing around the items of a RecyclerView managed by LinearLayoutManager. In
 * vertical lists every item gets spaceX on the left, and items from position from onward also get
 * spaceY on top. Horizontal lists swap the roles: spaceX on the left edge is gated by from, and
 * spaceY always goes on top. The optional block then receives outRect to adjust it.
 */
package com.zalrolix.fplib.workflow.selectphoto.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LinearItemDecoration(
    private val spaceX: Int,
    private val spaceY: Int,
    val from: Int,
    val block: (Rect.(View, RecyclerView, RecyclerView.State) -> Unit)? = null
) : RecyclerView.ItemDecoration() {

    /**
     * These use one value for both axes, and this one also starts the gated gap at position 0.
     */
    constructor(space: Int) : this(space, space, 0)
    constructor(space: Int, from: Int) : this(space, space, from)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val linearLayoutManager = parent.layoutManager as LinearLayoutManager
        // Layout position is the item's place in the current layout, so it can differ from the
        // adapter position while adapter changes are pending.
        val itemPosition: Int = parent.getChildLayoutPosition(view)
        when (linearLayoutManager.orientation) {
            RecyclerView.VERTICAL -> {
                //竖直方向
                if (itemPosition < from) {
                    outRect.top = 0
                } else {
                    outRect.top = spaceY
                }
                outRect.left = spaceX

            }
            RecyclerView.HORIZONTAL -> {
                //水平方向
                if (itemPosition < from) {
                    outRect.left = 0
                } else {
                    outRect.left = spaceX
                }
                outRect.top = spaceY
            }
        }
        // Runs last, so its changes win over the offsets set above.
        block?.invoke(outRect, view, parent, state)
    }
}
