package com.zalrolix.tracklib

/**
 * itemName and itemId are plain constructor parameters, not val, so the event keeps neither.
 */
class UCDDesignerViewedEvent(itemName: String, itemId: String) : Event()
