package com.zalrolix.gallerylib.bestphoto

/** Where the download of the scoring model pack stands. */
enum class ModelPackDownloadState {
    IDLE,
    DOWNLOADING,
    COMPLETED,
    FAILED
}
