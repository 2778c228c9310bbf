/*
 * Mutable fitting result: validity flag and the prefix that fits.
 */
package com.zalrolix.calendar.workflow.pages.edit.text;

public class CALValidText {
    public boolean valid = false;
    public String text = "";
}
