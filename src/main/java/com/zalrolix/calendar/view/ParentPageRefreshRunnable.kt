/*
 * Refreshes the page view's parent page view when one is set; otherwise it does nothing.
 */
package com.zalrolix.calendar.view

class ParentPageRefreshRunnable(private val pageView: CALPageView) : Runnable {
    override fun run() {
        pageView.parentPageView?.refreshPage()
    }
}
