/*
 * Declares an empty interface with no methods to implement.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

public interface ICALUpdatePanelView {
}
