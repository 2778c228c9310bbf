/*
 * Adds CartNavClickedEvent, an Event subtype that carries no extra data.
 */
package com.zalrolix.tracklib

class CartNavClickedEvent: Event()
