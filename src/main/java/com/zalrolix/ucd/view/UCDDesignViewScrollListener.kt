/*
 * Clears the design view's swipe flag once scrolling settles to idle, so outside preview the
 * layout manager blocks horizontal scrolling again.
 */
package com.zalrolix.ucd.view

import androidx.recyclerview.widget.RecyclerView

internal class UCDDesignViewScrollListener(val designView: UCDDesignView) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            designView.hasSwiped = false
        }
    }
}
