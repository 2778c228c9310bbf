package com.zalrolix.gallerylib.bestphoto

/** The stages of a best-photo run, in the order that its progress reports them. */
enum class BestPhotoLoadingStage {
    DOWNLOADING_MODEL,
    ANALYZING,
    ANALYZING_QUALITY,
    FEATURE_EXTRACTION,
    DETECTING_SIMILARITY,
    CLUSTERING,
    FINALIZING,
    COMPLETED
}
