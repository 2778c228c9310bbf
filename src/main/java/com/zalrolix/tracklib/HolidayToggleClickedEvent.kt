/*
 * Field-less Event subclass; no constructor parameters, no mutable state.
 */
package com.zalrolix.tracklib

class HolidayToggleClickedEvent: Event()
