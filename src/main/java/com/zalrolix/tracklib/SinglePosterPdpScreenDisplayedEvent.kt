/*
 * Declares an Event subclass with no fields, identified purely by type.
 */
package com.zalrolix.tracklib

class SinglePosterPdpScreenDisplayedEvent : Event()
