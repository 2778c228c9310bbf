/*
 * An empty interface that declares no constants or methods.
 */
package com.zalrolix.calendar.info;

public interface CALServerResponseErrorCode {

}
