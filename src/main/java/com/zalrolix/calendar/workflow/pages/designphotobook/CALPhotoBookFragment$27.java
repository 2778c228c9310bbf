/*
 * Animation-completion listener for the photo book fragment, with no captured state.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALPhotoBookFragment$27 implements ICALAnimationListener {

    @Override
    public final void onAnimationComplete() {
        throw null;
    }
}
