/*
 * Adds DesignCalendarCheckoutClickEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class DesignCalendarCheckoutClickEvent: Event()
