/*
 * Adds CalendarsAddCustomEventTappedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class CalendarsAddCustomEventTappedEvent: Event()
