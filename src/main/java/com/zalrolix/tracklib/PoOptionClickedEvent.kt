/*
 * Declares a stateless Event subclass holding no data.
 */
package com.zalrolix.tracklib

class PoOptionClickedEvent: Event()
