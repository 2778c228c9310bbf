/*
 * Page-loading listener holding an index and a direction. When a page view reports onLoadStarted,
 * it hands the fragment, index, direction and view to scheduleInitialPageSync and logs;
 * onPageLoadStarted is ignored.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.view.CALPageView;

class CALEditPageFragmentV2$21 implements CALPageView.PageLoadingListener {
    public final int index;
    public final boolean isBackward;
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$21(CALEditPageFragmentV2 fragment, int index, boolean isBackward) {
        this.fragment = fragment;
        this.index = index;
        this.isBackward = isBackward;
    }

    @Override
    public final void onLoadStarted(CALPageView pageView) {
        // The index and direction come from construction, not from the fragment's state when
        // loading starts.
        CALEditPageFragmentV2.scheduleInitialPageSync(this.fragment, this.index, this.isBackward, pageView);
        Log.d("CALEditPageFragmentV2", "onImageLoadingComplete: view = " + pageView + " index = " + this.index);
    }

    @Override
    public final void onPageLoadStarted(CALPageView pageView) {
    }
}
