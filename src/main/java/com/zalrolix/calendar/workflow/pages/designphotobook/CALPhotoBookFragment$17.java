/*
 * Runnable that moves the held fragment to page 0.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALPhotoBookFragment$17 implements Runnable {
    public final CALPhotoBookFragment fragment;
    
    @Override
    public final void run() {
        final float pageScale = CALPhotoBookFragment.PAGE_SCALE;
        // A new WDPhotoBookListener is created only to run its page-selected handling for index 0,
        // before the fragment is told to flip there.
        this.fragment.new WDPhotoBookListener().onPageSelected(0);
        this.fragment.notifyFlipToPage(0);
    }
    
    public CALPhotoBookFragment$17(final CALPhotoBookFragment fragment) {
        this.fragment = fragment;
    }
}
