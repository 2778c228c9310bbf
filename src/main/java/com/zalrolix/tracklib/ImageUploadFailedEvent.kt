package com.zalrolix.tracklib

/**
 * Tracks when an image upload fails.
 */
class ImageUploadFailedEvent(
    val photoId: String,
    val networkStatus: NetworkStatus
) : Event()
