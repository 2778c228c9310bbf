/*
 * Another Runnable for the photo book fragment that holds no fields.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALPhotoBookFragment$13 implements Runnable {
    
    @Override
    public final void run() {
        throw null;
    }
}
