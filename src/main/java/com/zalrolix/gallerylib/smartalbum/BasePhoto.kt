package com.zalrolix.gallerylib.smartalbum

/**
 * Base interface for photos used in smart album classification.
 */
interface BasePhoto {
    /**
     * Implementers must supply all seven values, since none has a default.
     */
    val id: Long
    val uri: String
    val name: String
    val capturedAt: Long
    val width: Int
    val height: Int
    val fileSize: Long
}
