package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import java.util.TimerTask;

/**
 * An exception escaping run ends the java.util.Timer thread that schedules this task.
 */
class CaptionTimerTask extends TimerTask {
    @Override
    public void run() {
        // Always fails with a NullPointerException.
        throw null;
    }
}
