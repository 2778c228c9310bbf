package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

/**
 * The exception stays inside run, so the thread executing this keeps running.
 */
class CaptionTimerTaskRunnable implements Runnable {
    @Override
    public void run() {
        try {
            // Always fails with a NullPointerException, which is only logged.
            throw null;
        } catch (Exception exception) {
            LoggerUtil.logException("exception:", exception);
        }
    }
}
