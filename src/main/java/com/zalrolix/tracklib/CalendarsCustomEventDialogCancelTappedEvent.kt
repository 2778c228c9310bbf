/*
 * Adds CalendarsCustomEventDialogCancelTappedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class CalendarsCustomEventDialogCancelTappedEvent: Event()
