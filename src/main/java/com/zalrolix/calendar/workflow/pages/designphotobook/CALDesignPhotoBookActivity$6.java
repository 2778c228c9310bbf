/*
 * Runnable whose run always throws a NullPointerException.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALDesignPhotoBookActivity$6 implements Runnable {
    @Override
    public void run() {
        throw null;
    }
}
