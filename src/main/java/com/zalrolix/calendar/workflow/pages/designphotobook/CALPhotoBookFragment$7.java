/*
 * Runnable that points the curl view at a slot chosen from a page index.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALPhotoBookFragment$7 implements Runnable {
    public final CALPhotoBookFragment fragment;
    public final int index;
    
    @Override
    public final void run() {
        // Index 0 maps to slot 0 and every other index maps to 2, so index 5 gives 2.
        this.fragment.curlView.setCurrentIndex((this.index == 0) ? 0 : 2);
    }
    
    public CALPhotoBookFragment$7(final CALPhotoBookFragment fragment, final int index) {
        this.fragment = fragment;
        this.index = index;
    }
}
