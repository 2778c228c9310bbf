/*
 * Declares no fields or methods and carries no data.
 */
package com.zalrolix.calendar.workflow.pages.selectsize.model;

public class CALPreloadBookSizeInfo {
}
