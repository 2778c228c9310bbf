package com.zalrolix.calendar.workflow.pages.designphotobook;

/**
 * Captures no activity reference and holds no state of its own.
 */
class CALDesignPhotoBookActivity$11 implements Runnable {
    @Override
    final public void run() {
        // Always fails with a NullPointerException
        throw null;
    }
}
