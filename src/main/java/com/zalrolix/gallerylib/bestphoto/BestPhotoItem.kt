package com.zalrolix.gallerylib.bestphoto

import com.google.mediapipe.tasks.components.containers.Embedding
import com.zalrolix.gallerylib.smartalbum.BasePhoto

/**
 * Interface for photo items used in best photo selection.
 */
interface BestPhotoItem : BasePhoto {
    /**
     * Whether the photo is selected for save operations.
     */
    val isSelected: Boolean

    /**
     * hasEmbedding is derived from this property, so setting it to null also makes hasEmbedding
     * false.
     */
    var embedding: Embedding?

    var clusterId: Int?

    /**
     * Photo's score for best photo selection.
     */
    var score: Float

    /**
     * Whether the photo is excluded from selection.
     */
    var isExcluded: Boolean

    /**
     * Convenience property - whether photo has embedding
     */
    val hasEmbedding: Boolean get() = embedding != null
}
