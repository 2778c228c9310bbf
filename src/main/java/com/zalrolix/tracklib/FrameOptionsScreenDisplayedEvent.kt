/*
 * Declares an Event subclass holding no fields or constructor parameters.
 */
package com.zalrolix.tracklib

class FrameOptionsScreenDisplayedEvent: Event()
