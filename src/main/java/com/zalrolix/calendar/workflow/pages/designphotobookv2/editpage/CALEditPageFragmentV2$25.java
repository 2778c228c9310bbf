/*
 * Ends a caption editing pass. It updates the caption edit margin, requests layout and redraw of
 * the content root, lets the scroll view scroll again when there is one, then clears
 * captionEditing.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

class CALEditPageFragmentV2$25 implements Runnable {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$25(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.updateCaptionEditMargin();
        this.fragment.contentRootView.requestLayout();
        this.fragment.contentRootView.invalidate();
        if (this.fragment.scrollView != null) {
            this.fragment.scrollView.setShouldScroll(true);
        }
        // captionEditing is cleared only while handler is set.
        if (this.fragment.handler != null) {
            this.fragment.captionEditing = false;
        }
    }
}
