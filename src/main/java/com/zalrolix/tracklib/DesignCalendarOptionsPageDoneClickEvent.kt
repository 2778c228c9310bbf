/*
 * Adds DesignCalendarOptionsPageDoneClickEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class DesignCalendarOptionsPageDoneClickEvent: Event()
