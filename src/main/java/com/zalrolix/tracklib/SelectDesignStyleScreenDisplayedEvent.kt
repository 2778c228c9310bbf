/*
 * Declares a stateless Event subclass, recognized by its concrete type alone.
 */
package com.zalrolix.tracklib

class SelectDesignStyleScreenDisplayedEvent : Event()
