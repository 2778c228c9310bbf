/*
 * Computes the gap around each RecyclerView item in a grid laid out by GridLayoutManager, for both
 * vertical and horizontal orientation. On each layout pass, getItemOffsets reads the item's span
 * index and adapter position. It fills outRect from the spacing fields fixed at construction. It
 * then hands outRect to the optional block, which may adjust or overwrite any side.
 */
package com.zalrolix.fplib.workflow.selectphoto.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridItemDecoration : RecyclerView.ItemDecoration {
    val spaceX: Int
    val spaceY: Int
    val addFirst: Boolean
    val fromPosition: Int
    /**
     * Runs after the built-in offsets with outRect as its receiver, so it sees and can override
     * what getItemOffsets set.
     */
    val block: (Rect.(View, RecyclerView, RecyclerView.State) -> Unit)?

    constructor(space: Int, addFirst: Boolean) : this(space, space, addFirst, 0)

    constructor(
        spaceX: Int,
        spaceY: Int,
        addFirst: Boolean,
        fromPosition: Int,
        block: (Rect.(View, RecyclerView, RecyclerView.State) -> Unit)? = null
    ) : super() {
        this.spaceX = spaceX
        this.spaceY = spaceY
        this.addFirst = addFirst
        this.fromPosition = fromPosition
        this.block = block
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Both casts throw ClassCastException if the RecyclerView is not driven by a
        // GridLayoutManager.
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        val gridLayoutManager = parent.layoutManager as GridLayoutManager
        val spanCount = gridLayoutManager.spanCount
        val spanIndex = layoutParams.spanIndex
        // An item being removed can report NO_POSITION (-1), which is below any fromPosition of 0
        // or more, so such an item gets no offsets here.
        val itemPosition: Int = parent.getChildAdapterPosition(view)
        when (gridLayoutManager.orientation) {
            RecyclerView.VERTICAL -> {
                //竖直方向
                if (itemPosition >= fromPosition) {
                    // Example with spanCount 3 and spaceX 30: column 0 gets right 20, column 1
                    // gets left 10 and right 10, and column 2 gets left 20, so each inner gap
                    // totals 30. With spanCount 1 the only column takes branch 0 and gets right 0.
                    if (!addFirst) {
                        // Each column takes an equal share of the gaps on its inner sides only.
                        // Two neighbours add up to spaceX between them, and the outer edges get
                        // none.
                        when (spanIndex) {
                            //在第一列
                            0 -> outRect.right = spaceX - spaceX / spanCount
                            //在最后一列
                            spanCount - 1 -> outRect.left = spaceX * spanIndex / spanCount
                            else -> {
                                //中间列
                                outRect.left = spaceX * spanIndex / spanCount
                                outRect.right = spaceX - spaceX * (spanIndex + 1) / spanCount
                            }
                        }
                        // Every row, including the first, gets spaceY above it.
                        outRect.top = spaceY
                    } else {
                        // In this mode each item gets a full gap on its left and top, so the first
                        // column and first row are inset as well.
                        outRect.left = spaceX
                        outRect.top = spaceY
                    }
                }

            }
            RecyclerView.HORIZONTAL -> {
                //水平方向
                if (itemPosition >= fromPosition) {
                    if (!addFirst) {
                        // Rows split spaceY in half across each inner boundary; for an odd spaceY
                        // the integer halves lose a pixel, so 7 gives 3 + 3.
                        when (spanIndex) {
                            //在第一行
                            0 -> outRect.bottom = spaceY / 2
                            //在最后一行
                            spanCount - 1 -> outRect.top = spaceY / 2
                            else -> {
                                //中间行
                                outRect.top = spaceY / 2
                                outRect.bottom = spaceY / 2
                            }
                        }
                        outRect.left = spaceX
                    } else {
                        outRect.left = spaceX
                        outRect.top = spaceY
                    }
                }
            }
        }
        // Invoked for positions before fromPosition too, so the caller can still give those items
        // spacing.
        block?.invoke(outRect, view, parent, state)
    }
}
