/*
 * Adds AppBackgroundedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class AppBackgroundedEvent: Event()
