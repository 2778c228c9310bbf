/*
 * Lists the processing states reported for a picked video.
 */
package com.zalrolix.gallerylib.googlephoto.bean

enum class PickedVideoProcessingStatus {
    UNSPECIFIED,
    PROCESSING,
    READY,
    FAILED
}
