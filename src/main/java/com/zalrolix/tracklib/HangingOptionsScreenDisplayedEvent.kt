/*
 * Declares an Event subclass carrying nothing but its own type.
 */
package com.zalrolix.tracklib

class HangingOptionsScreenDisplayedEvent: Event()
