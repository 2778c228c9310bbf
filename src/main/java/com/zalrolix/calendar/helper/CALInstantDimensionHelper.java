/*
 * Subclass of CALDimensionHelper that adds and overrides nothing.
 */
package com.zalrolix.calendar.helper;

public class CALInstantDimensionHelper extends CALDimensionHelper {

} /* class CALInstantDimensionHelper */
