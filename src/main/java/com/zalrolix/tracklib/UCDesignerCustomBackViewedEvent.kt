package com.zalrolix.tracklib

/**
 * Start custom back screen UI
 */
class UCDesignerCustomBackViewedEvent : Event()
