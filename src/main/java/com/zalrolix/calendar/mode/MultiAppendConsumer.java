/*
 * Appends stream items to a StringBuilder, one per line: holiday names for kind 0 and plain
 * strings for kind 1. Any other kind instead passes a sentiment bean's key to a CALPage as its
 * candidate selection.
 */
package com.zalrolix.calendar.mode;

import java.util.function.Consumer;

public final class MultiAppendConsumer implements Consumer {
    public final Object target;
    public final int kind;

    public MultiAppendConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object item) {
        switch (this.kind) {
            case 0: {
                ((StringBuilder) this.target).append(((CalendarHolidayData.Holidays) item).name).append("\n");
                return;
            }
            case 1: {
                ((StringBuilder) this.target).append((String) item).append("\n");
                return;
            }
        }
        ((CALPage) this.target).setCandidateSelection(((CALGraphicSlot.SentimentBean) item).key);
    }
}
