/*
 * Declares an empty calendar helper class with no fields or methods.
 */
package com.zalrolix.calendar.helper;

public class CALColorPatternThemeHelper {}
