/*
 * An empty class that declares no fields or methods.
 */
package com.zalrolix.calendar.tools;

public class CALCheckSlotResult {
}
