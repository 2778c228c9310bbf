/*
 * Adds AlertDisplayedEvent, an Event subtype that carries no extra data.
 */
package com.zalrolix.tracklib

class AlertDisplayedEvent: Event()
