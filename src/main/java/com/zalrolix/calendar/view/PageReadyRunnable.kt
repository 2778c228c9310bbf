/*
 * Restores the page view's mask helpers first, then tells the photo book listener, if any, that
 * the page is ready.
 */
package com.zalrolix.calendar.view

class PageReadyRunnable(private val pageView: CALPageView) : Runnable {
    override fun run() {
        pageView.restoreMaskHelpers()
        pageView.photoBookListener?.onPageReady(pageView)
    }
}
