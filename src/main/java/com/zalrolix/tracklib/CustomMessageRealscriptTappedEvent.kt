/*
 * Adds CustomMessageRealscriptTappedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class CustomMessageRealscriptTappedEvent: Event()
