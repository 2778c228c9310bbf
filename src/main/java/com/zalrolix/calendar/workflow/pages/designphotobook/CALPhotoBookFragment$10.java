/*
 * Implements ICALAnimationListener for the photo book fragment and reads the shared PAGE_SCALE
 * constant on completion.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALPhotoBookFragment$10 implements ICALAnimationListener {
    
    @Override
    public final void onAnimationComplete() {
        final float pageScale = CALPhotoBookFragment.PAGE_SCALE;
        throw null;
    }
}
