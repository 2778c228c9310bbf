/*
 * Runnable that resets the curl view, sets the page provider to mode 2, and then moves the curl
 * view to index 0 without rendering it.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALPhotoBookFragment$9 implements Runnable {

    public final CALPhotoBookFragment fragment;
    
    @Override
    public final void run() {
        this.fragment.curlView.reset();
        this.fragment.pageProvider.mode = 2;
        this.fragment.curlView.setCurrentIndexNotRender(0);
    }
    
    public CALPhotoBookFragment$9(final CALPhotoBookFragment fragment) {
        this.fragment = fragment;
    }
}
