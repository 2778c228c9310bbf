/*
 * Adds DesignCalendarOptionsIconClickEvent, an Event subtype with no fields of its own.
 */
package com.zalrolix.tracklib

class DesignCalendarOptionsIconClickEvent: Event()
