/*
 * Public class with no fields or methods.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

public class CALEmojiWrap {
}
