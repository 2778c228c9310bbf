/*
 * Page loading listener whose start and failure callbacks are both empty, so neither event causes
 * any action.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import com.zalrolix.calendar.view.CALPageView

private class PageLoadingListenerNoOp : CALPageView.PageLoadingListener {
    override fun onLoadStarted(pageView: CALPageView) {
    }

    override fun onPageLoadFailed(pageView: CALPageView) {
    }
}
