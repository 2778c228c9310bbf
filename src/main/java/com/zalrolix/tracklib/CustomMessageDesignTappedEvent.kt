/*
 * Adds CustomMessageDesignTappedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class CustomMessageDesignTappedEvent: Event()
