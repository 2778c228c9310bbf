package com.zalrolix.tracklib

/**
 * Start calendar designer screen UI
 */
class UCDCalendarDesignerViewedEvent : Event()
