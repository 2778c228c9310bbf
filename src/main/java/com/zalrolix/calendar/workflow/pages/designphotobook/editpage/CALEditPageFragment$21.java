/*
 * Page loading listener that, as soon as a page view starts loading, schedules the delayed page
 * setup for the captured index and focus-restore choice, using the view passed in rather than the
 * fragment's field.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.view.CALPageView;

class CALEditPageFragment$21 implements CALPageView.PageLoadingListener {
    public final int val$index;
    public final boolean val$restoreFocus;
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$21(CALEditPageFragment this$0, int index, boolean restoreFocus) {
        this.this$0 = this$0;
        this.val$index = index;
        this.val$restoreFocus = restoreFocus;
    }

    @Override
    public final void onLoadStarted(CALPageView pageView) {
        CALEditPageFragment.scheduleDelayedPageSetup(this.this$0, this.val$index, this.val$restoreFocus, pageView);
        Log.d("CALEditPageFragment", "onImageLoadingComplete: view = " + pageView + " index = " + this.val$index);
    }

    @Override
    public final void onPageLoadFailed(CALPageView pageView) {
    }
}
