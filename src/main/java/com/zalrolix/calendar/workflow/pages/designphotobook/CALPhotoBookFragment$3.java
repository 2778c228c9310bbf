/*
 * Runnable whose run method does nothing when it is posted or executed.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALPhotoBookFragment$3 implements Runnable {
    @Override
    public final void run() {
    }
}
