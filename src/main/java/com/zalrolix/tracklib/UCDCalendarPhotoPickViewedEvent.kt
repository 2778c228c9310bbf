package com.zalrolix.tracklib

/**
 * Photo picker screen UI
 */
class UCDCalendarPhotoPickViewedEvent : Event()
