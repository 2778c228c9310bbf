/*
 * Adds ChatCloseTappedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class ChatCloseTappedEvent: Event()
