/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalrolix.calendar.workflow.pages.selectphoto;

public class CALSelectPhotoCommon {
}
