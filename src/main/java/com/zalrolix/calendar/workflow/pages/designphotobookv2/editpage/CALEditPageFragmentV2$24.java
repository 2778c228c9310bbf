/*
 * Redraws the fragment's current page view, then updates the cover thumbnail with true; when there
 * is no current page view, it does nothing.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

class CALEditPageFragmentV2$24 implements Runnable {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$24(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.currentPageView != null) {
            this.fragment.currentPageView.refreshPage();
            this.fragment.updateCoverThumbnail(true);
        }
    }
}
