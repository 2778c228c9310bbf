/*
 * Declares a stateless Event subclass; listeners can tell it apart only by type.
 */
package com.zalrolix.tracklib

class SelectStyleDisplayedEvent : Event()
