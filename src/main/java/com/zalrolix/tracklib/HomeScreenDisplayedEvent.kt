/*
 * Declares an Event subclass with no data members at all.
 */
package com.zalrolix.tracklib

class HomeScreenDisplayedEvent: Event()
