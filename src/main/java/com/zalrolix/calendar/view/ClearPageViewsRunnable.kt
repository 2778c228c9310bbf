/*
 * Detaches the page view's content frame through its window manager when both exist, then always
 * drops the active touch view and content frame references.
 */
package com.zalrolix.calendar.view

class ClearPageViewsRunnable(val pageView: CALPageView) : Runnable {
    override fun run() {
        // Clear views
        pageView.windowManager?.let {wm ->
            val contentFrame = pageView.contentFrame
            contentFrame?.let {
                wm.removeView(contentFrame)
            }
        }
        pageView.activeTouchView = null
        pageView.contentFrame = null
    }
}
