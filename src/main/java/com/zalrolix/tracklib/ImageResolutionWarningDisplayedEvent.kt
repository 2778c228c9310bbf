package com.zalrolix.tracklib

/**
 * Tracks when an image with low resolution is detected and a warning displayed.
 */
class ImageResolutionWarningDisplayedEvent(
    val photoId: String
) : Event()
