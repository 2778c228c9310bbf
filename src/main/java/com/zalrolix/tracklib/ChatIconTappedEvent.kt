/*
 * Adds ChatIconTappedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class ChatIconTappedEvent: Event()
