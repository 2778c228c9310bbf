/*
 * Animation-completion callback that flips the held fragment to its front once the animation
 * reports it has finished.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALPhotoBookFragment$8 implements ICALAnimationListener {
    public final CALPhotoBookFragment fragment;
    
    @Override
    public final void onAnimationComplete() {
        final float pageScale = CALPhotoBookFragment.PAGE_SCALE;
        this.fragment.flipToFront();
    }
    
    public CALPhotoBookFragment$8(final CALPhotoBookFragment fragment) {
        this.fragment = fragment;
    }
}
