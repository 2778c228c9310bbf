/*
 * Page-loading listener holding a page index and a direction. On onLoadStarted it passes the
 * fragment, that index, the direction and the view to scheduleInitialPageSync, then logs;
 * onPageLoadStarted does nothing.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.view.CALPageView;

class CALEditPageFragmentV2$20 implements CALPageView.PageLoadingListener {
    public final int index;
    public final boolean isBackward;
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$20(CALEditPageFragmentV2 fragment, int index, boolean isBackward) {
        this.fragment = fragment;
        this.index = index;
        this.isBackward = isBackward;
    }

    @Override
    public final void onLoadStarted(CALPageView pageView) {
        // The index and direction were fixed when the listener was built, not read from the
        // fragment at load time.
        CALEditPageFragmentV2.scheduleInitialPageSync(this.fragment, this.index, this.isBackward, pageView);
        Log.d("CALEditPageFragmentV2", "onImageLoadingComplete: view = " + pageView + " index = " + this.index);
    }

    @Override
    public final void onPageLoadStarted(CALPageView pageView) {
    }
}
