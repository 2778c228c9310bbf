/*
 * Wraps an optional quality score string.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class PrintMetadata(
    val qualityScore: String?
) {
    /**
     * The match is case-sensitive, and null or any other score gives false.
     */
    fun isHighQuality(): Boolean = qualityScore == "HIGH"
}
