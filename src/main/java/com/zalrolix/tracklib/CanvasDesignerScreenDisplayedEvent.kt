/*
 * Adds CanvasDesignerScreenDisplayedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class CanvasDesignerScreenDisplayedEvent: Event()
