/*
 * Keeps the indicator on the ViewPager's current page through a page-change listener and an
 * adapter DataSetObserver. Both are added in attachToPager and removed in detachFromPager, along
 * with the touch listener. update reads the dot count and current item again on attach and each
 * time the adapter reports a change.
 */
package com.zalrolix.views.pageindicator

import android.annotation.SuppressLint
import android.database.DataSetObserver
import android.view.MotionEvent
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Attaches the indicator to a ViewPager. In thumbnail mode a tap on a dot opens its page; with
 * sync locked the indicator moves only when a page is selected, not while the pager drags.
 */
class GiftViewPageAttach : GiftPagerAttach {
    /**
     * Read only inside attachToPager, so a change made after attaching takes effect at the next
     * attach.
     */
    @JvmField var isThumbnailMode = false
    @JvmField var syncLocked = false
    private var pager: ViewPager? = null
    private var indicator: GiftPagerIndicator? = null
    private var observedAdapter: PagerAdapter? = null
    private val dataObserver = object : DataSetObserver() {
        override fun onChanged() {
            update()
        }
    }
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if (!syncLocked) {
                // position is the page at the left edge and positionOffset how far the next page
                // has come in. Position 2 with offset 0.6 selects dot 3.
                indicator?.setCurrentIndex(if (positionOffset > 0.5f) position + 1 else position)
            }
        }

        override fun onPageSelected(position: Int) {
            indicator?.setCurrentIndex(position)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun attachToPager(indicator: GiftPagerIndicator, pager: Any) {
        val viewPager = pager as ViewPager
        this.pager = viewPager
        this.indicator = indicator
        observedAdapter = viewPager.adapter?.also { it.registerDataSetObserver(dataObserver) }
        viewPager.addOnPageChangeListener(pageListener)
        if (isThumbnailMode) {
            // Returning true for every event keeps the gesture on the indicator, so its ACTION_UP
            // arrives here. Only that up event switches the pager, to the dot under the finger.
            indicator.setOnTouchListener { _, event ->
                val dot = indicator.dotAt(event.x)
                if (event.action == MotionEvent.ACTION_UP && dot >= 0) {
                    viewPager.currentItem = dot
                }
                true
            }
        }
        update()
    }

    override fun detachFromPager() {
        observedAdapter?.unregisterDataSetObserver(dataObserver)
        observedAdapter = null
        pager?.removeOnPageChangeListener(pageListener)
        indicator?.setOnTouchListener(null)
        pager = null
        indicator = null
    }

    private fun update() {
        val viewPager = pager ?: return
        indicator?.dotCount = viewPager.adapter?.count ?: 0
        indicator?.setCurrentIndex(viewPager.currentItem)
    }
}
