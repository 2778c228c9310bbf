/*
 * Declares an Event subclass carrying no data beyond its type.
 */
package com.zalrolix.tracklib

class UCDProductViewedEvent : Event()
