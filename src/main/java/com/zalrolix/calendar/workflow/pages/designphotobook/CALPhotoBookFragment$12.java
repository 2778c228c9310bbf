/*
 * Runnable defined alongside the photo book fragment, with no captured state.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALPhotoBookFragment$12 implements Runnable {
    
    @Override
    public final void run() {
        throw null;
    }
}
