/*
 * Runnable that holds no fields and takes no constructor arguments.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

class CALArrangePageFragment$6 implements Runnable {
    @Override
    public final void run() {
        throw null;
    }
}
