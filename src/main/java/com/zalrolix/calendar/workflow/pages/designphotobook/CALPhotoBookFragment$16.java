/*
 * Runnable that initializes the held fragment at page index 1, the counterpart of the task that
 * initializes index 0 and hides the keyboard.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALPhotoBookFragment$16 implements Runnable {
    public final CALPhotoBookFragment fragment;
    
    @Override
    public final void run() {
        final float pageScale = CALPhotoBookFragment.PAGE_SCALE;
        this.fragment.initPageToIndex(1);
    }
    
    public CALPhotoBookFragment$16(final CALPhotoBookFragment fragment) {
        this.fragment = fragment;
    }
}
