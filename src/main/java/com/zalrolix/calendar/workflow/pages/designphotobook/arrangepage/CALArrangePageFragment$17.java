/*
 * Page loading listener that ignores both the load-started event and the load-failed event for any
 * page view.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import com.zalrolix.calendar.view.CALPageView;

class CALArrangePageFragment$17 implements CALPageView.PageLoadingListener {
    @Override
    public final void onLoadStarted(CALPageView pageView) { }

    @Override
    public final void onPageLoadFailed(CALPageView pageView) { }

    public CALArrangePageFragment$17() {
    }
}
