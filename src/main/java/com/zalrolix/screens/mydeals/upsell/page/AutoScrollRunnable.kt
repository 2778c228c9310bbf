/*
 * Each run smoothly moves the activity's pager to the page for autoScrollIndex, post-incrementing
 * it, then reposts itself after 4000 ms; before binding exists it returns without reposting.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.alnoro.wrenda.commonlibrary.tools.LoopViewPager

class AutoScrollRunnable(private val activity: MDFullScreenPoActivity) : Runnable {
    override fun run() {
        if (!activity.isBindingInitialized) return
        val vp = activity.binding.framePoViewpager
        vp.setCurrentItem(LoopViewPager.toRealPosition(activity.autoScrollIndex++, vp.adapter?.count ?: 0), true)
        activity.mainHandler.postDelayed(this, 4000)
    }
}
