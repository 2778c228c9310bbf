/*
 * Adds ChooseDesignScreenDisplayedEvent, an Event subtype with no fields of its own.
 */
package com.zalrolix.tracklib

class ChooseDesignScreenDisplayedEvent: Event()
