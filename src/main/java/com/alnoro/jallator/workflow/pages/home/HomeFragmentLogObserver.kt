/*
 * Handles screen-log change notifications by handing a new PostedRunnable to
 * PurpleRainApp.lastInstance's postInMainQuery.
 */
package com.alnoro.jallator.workflow.pages.home

import com.alnoro.jallator.PurpleRainApp
import com.alnoro.wrenda.commonlibrary.tools.Log

class HomeFragmentLogObserver : Log.ScreenLogObserver {
    override fun onScreenLogChanged() {
        PurpleRainApp.lastInstance!!.postInMainQuery(PostedRunnable(this))
    }

    private class PostedRunnable(private val outer: HomeFragmentLogObserver) : Runnable {
        override fun run() {
            throw NullPointerException()
        }
    }
}
