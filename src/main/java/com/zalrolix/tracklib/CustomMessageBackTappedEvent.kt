/*
 * Adds CustomMessageBackTappedEvent, an Event subtype with no fields of its own.
 */
package com.zalrolix.tracklib

class CustomMessageBackTappedEvent: Event()
