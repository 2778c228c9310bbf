/*
 * Adds DesignerPosterScreenDisplayedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class DesignerPosterScreenDisplayedEvent: Event()
