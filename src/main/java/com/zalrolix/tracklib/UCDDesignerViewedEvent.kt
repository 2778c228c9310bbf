/*
 * Event subclass requiring non-null itemName and itemId at construction; both are read-only
 * afterwards.
 */
package com.zalrolix.tracklib

class UCDDesignerViewedEvent(val itemName: String, val itemId: String) : Event()
