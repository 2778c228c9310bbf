/*
 * Runnable, posted by the caption-closing observer, that updates the fragment's navigation views
 * and then stops its scroll view from scrolling, if a scroll view exists.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

class CALEditPageFragmentV2$30 implements Runnable {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$30(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int spineMargin = CALEditPageFragmentV2.SPINE_MARGIN_PX;
        this.fragment.updateNavigationViews();
        if (this.fragment.scrollView != null) {
            this.fragment.scrollView.setShouldScroll(false);
        }
    }
}
