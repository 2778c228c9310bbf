/*
 * Adds CustomMessageEntryTappedEvent, an Event subtype that carries no extra data.
 */
package com.zalrolix.tracklib

class CustomMessageEntryTappedEvent: Event()
