/*
 * Adds DesignCalendarArrangeIconCtaClickEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class DesignCalendarArrangeIconCtaClickEvent: Event()
