/*
 * One-shot deferred relayout: when the fragment's needRelayout flag is set, smoothly scrolls the
 * drag grid to the fragment's restore position using its scroll listener, then clears the flag so
 * further runs do nothing.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import android.view.View
import com.zalrolix.calendar.tools.CALUtils

private class RelayoutRunnable(private val fragment: CALArrangePageFragmentV2) : Runnable {
    override fun run() {
        if (fragment.needRelayout) {
            CALUtils.smoothScrollToPositionFromTop(fragment.dragGridView, fragment.restorePosition, fragment.scrollListener)
            if (fragment.singlePageView!!.visibility != View.VISIBLE) {
                fragment.singlePageView!!.visibility = View.VISIBLE
                fragment.singlePageView!!.visibility = View.GONE
            }

            fragment.needRelayout = false
        }
    }
}
