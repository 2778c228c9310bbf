/*
 * Declares an Event subclass with no properties; its class identifies it.
 */
package com.zalrolix.tracklib

class FloatingFrameScreenDisplayedEvent: Event()
