/*
 * ViewPager that, paired with an InfinitePagerAdapter, acts as a wrap-around carousel. The adapter
 * adds a placeholder page at each end, and once a scroll comes to rest on one of them this pager
 * jumps, without animation, to the matching real page. Its own page change listener records the
 * scroll state in mScrollState, which both the jump check and touch dispatch read. getRealCount
 * reports real items rather than pager pages. enableInfinite is separate from the adapter's own
 * infinite flag.
 */
package com.zalrolix.ucd.fragment.view.overlay.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.zalrolix.ucd.fragment.view.overlay.viewpager.adapter.InfinitePagerAdapter

class InfiniteViewPager(context: Context, attr: AttributeSet?): ViewPager(context, attr) {

    /**
     * Updated only from onPageScrollStateChanged below; also reset to idle after a settled scroll.
     */
    var mScrollState = SCROLL_STATE_IDLE
    var enableInfinite = true

    init {
        this.addOnPageChangeListener(object : OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
                if (enableInfinite){
                    if (mScrollState == SCROLL_STATE_SETTLING || mScrollState == SCROLL_STATE_IDLE) {
                        // An offset of 0 means the page is fully at rest, e.g. with 3 items
                        // resting on page 0 jumps to page 3, and resting on page 4 jumps to page
                        // 1.
                        if (positionOffset == 0f) {
                            mScrollState = SCROLL_STATE_IDLE
                            if (adapter is InfinitePagerAdapter){
                                val newAdapter = (adapter as InfinitePagerAdapter)
                                val realCount = newAdapter.items.size
                                // leading placeholder page -> last real page
                                if (currentItem == 0) {
                                    setCurrentItem(realCount, false)
                                }
                                // trailing placeholder page -> first real page
                                else if (currentItem == realCount + 1) {
                                    setCurrentItem(1, false)
                                }
                            }
                        }
                    }
                }
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
                mScrollState = state
            }
        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (enableInfinite){
            // Returning true consumes the event without passing it on, so touches that arrive
            // while the pager is settling are dropped.
            if (mScrollState == SCROLL_STATE_SETTLING){
                true
            } else {
                super.dispatchTouchEvent(ev)
            }
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    /**
     * Falls back to the adapter's page count for other adapters, and 0 when no adapter is set.
     */
    fun getRealCount(): Int {
        val wrapper = adapter
        return if (wrapper != null) {
            if (wrapper is InfinitePagerAdapter) {
                val infiniteAdapter = adapter
                (infiniteAdapter as InfinitePagerAdapter).items.size
            } else {
                wrapper.count
            }
        } else {
            0
        }
    }
}
