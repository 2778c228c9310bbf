/*
 * Keeps the indicator in step with a RecyclerView: update recomputes the dot count and the
 * selected dot on attach, on every scroll callback, and when the adapter reports inserts, removals
 * or a full change. detachFromPager removes both listeners and clears the references, after which
 * update returns at once.
 */
package com.zalrolix.views.pageindicator

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Attaches the indicator to a paging RecyclerView: the selected dot is the first item that is
 * at least half shown.
 */
class GiftRecyclerViewAttach : GiftPagerAttach {
    private var recyclerView: RecyclerView? = null
    private var indicator: GiftPagerIndicator? = null
    /**
     * Kept so that detach unregisters from the same adapter it registered with, even if the
     * RecyclerView's adapter is replaced later.
     */
    private var observedAdapter: RecyclerView.Adapter<*>? = null
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            update()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            update()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            update()
        }
    }
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            update()
        }
    }

    override fun attachToPager(indicator: GiftPagerIndicator, pager: Any) {
        val rv = pager as RecyclerView
        recyclerView = rv
        this.indicator = indicator
        observedAdapter = rv.adapter?.also { it.registerAdapterDataObserver(dataObserver) }
        rv.addOnScrollListener(scrollListener)
        update()
    }

    override fun detachFromPager() {
        observedAdapter?.unregisterAdapterDataObserver(dataObserver)
        observedAdapter = null
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = null
        indicator = null
    }

    private fun update() {
        val rv = recyclerView ?: return
        // a looping adapter's dots are its real items, its positions taken modulo their count
        val count = (rv.adapter as? InfinityAdapter<*>)?.getRealCount() ?: rv.adapter?.itemCount ?: 0
        indicator?.dotCount = count
        val manager = rv.layoutManager as? LinearLayoutManager ?: return
        val first = manager.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return
        val view = manager.findViewByPosition(first)
        // The first visible item counts as more than half gone when its right (or bottom) edge
        // lies before half its own size. A 400 px wide item whose right edge is at 150 moves the
        // selection to the next item.
        val half = view != null && (if (manager.orientation == RecyclerView.HORIZONTAL)
            view.right < view.width / 2 else view.bottom < view.height / 2)
        // Positions wrap modulo the dot count, so a looping adapter with 3 real items maps
        // position 7 to dot 1. The count is raised to at least 1 so that an empty adapter never
        // leads to a modulo by zero.
        indicator?.setCurrentIndex((if (half) first + 1 else first) % count.coerceAtLeast(1))
    }
}
