/*
 * Adds DesignerCalendarScreenDisplayedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class DesignerCalendarScreenDisplayedEvent: Event()
