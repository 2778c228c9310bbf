/*
 * Declares an empty helper class with no members or behavior.
 */
package com.zalrolix.calendar.helper

class CALColorWheelHelper
