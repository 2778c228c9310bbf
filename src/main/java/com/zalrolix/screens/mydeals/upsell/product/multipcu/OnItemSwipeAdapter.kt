/*
 * Gives every swipe callback an empty body, so a subclass can override only the ones it needs.
 */
package com.zalrolix.screens.mydeals.upsell.product.multipcu

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemSwipeListener

open class OnItemSwipeAdapter : OnItemSwipeListener {
    override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {}
    override fun clearView(viewHolder: RecyclerView.ViewHolder?, pos: Int) {}
    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder?, pos: Int) {}
    override fun onItemSwipeMoving(canvas: Canvas?, viewHolder: RecyclerView.ViewHolder?, dX: Float, dY: Float, isCurrentlyActive: Boolean) {}
}
