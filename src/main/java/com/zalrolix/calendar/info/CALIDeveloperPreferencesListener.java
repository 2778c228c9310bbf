/*
 * A marker interface with no methods, so implementing it adds no obligations.
 */
package com.zalrolix.calendar.info;

public interface CALIDeveloperPreferencesListener {
}
