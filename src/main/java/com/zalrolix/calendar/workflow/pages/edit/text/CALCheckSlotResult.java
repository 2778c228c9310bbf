/*
 * Immutable pair holding whether a slot check passed and an accompanying message.
 */
package com.zalrolix.calendar.workflow.pages.edit.text;

public class CALCheckSlotResult {

    public final boolean valid;
    public final String message;
    public CALCheckSlotResult(boolean valid, String message) {
        this.valid = valid;
        this.message = message;
    }
}
