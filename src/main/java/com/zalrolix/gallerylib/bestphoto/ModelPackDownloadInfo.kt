/*
 * Bundles a model pack download's state with optional error text and progress.
 */
package com.zalrolix.gallerylib.bestphoto

data class ModelPackDownloadInfo(
    val state: ModelPackDownloadState,
    val error: String? = null,
    val progress: Float = 0.0f
)
