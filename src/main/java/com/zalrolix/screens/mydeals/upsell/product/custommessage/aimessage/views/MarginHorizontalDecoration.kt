/*
 * Gives each item margin pixels of offset on the left and right when the list uses a
 * LinearLayoutManager or a subclass of it, so neighbouring items sit 2 × margin apart. For
 * example, margin 8 gives 16 between items and 8 at each edge.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MarginHorizontalDecoration(val margin: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (parent.layoutManager) {

            is LinearLayoutManager -> {
                outRect.left = margin
                outRect.right = margin
            }
            else -> Unit

        }
    }

}
