/*
 * Declares a stateless Event subclass whose class is its payload.
 */
package com.zalrolix.tracklib

class UCDPDPQuantityChangedEvent : Event()
