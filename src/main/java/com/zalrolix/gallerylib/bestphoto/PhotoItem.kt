/*
 * Holds one photo record and exposes it through both the smart-album and best-photo interfaces.
 * Constructor values stay fixed, while embedding, score, cluster id and selection sit in mutable
 * body fields that callers set after construction.
 */
package com.zalrolix.gallerylib.bestphoto

import android.content.Context
import com.google.mediapipe.tasks.components.containers.Embedding
import com.zalrolix.gallerylib.smartalbum.SmartAlbumPhoto

data class PhotoItem(
    override val id: Long,
    override val uri: String,
    private val dateModified: Long,
    override val width: Int,
    override val height: Int,
    override val name: String,
    private val size: Long,
    private val mimeType: String,
    private val orientation: Int,
    private val isFavorite: Boolean,
    override val latitude: Double?,
    override val longitude: Double?,
    private val dateTaken: Long,
    private val dateAdded: Long,
) : SmartAlbumPhoto, BestPhotoItem {
    override var embedding: Embedding? = null
    override var score: Float = 0f
    private var group: Int? = null
    private var selected: Boolean = false

    override val fileSize: Long
        get() = dateModified

    /**
     * A dateTaken of zero or less falls back to dateAdded times 1000, so dateAdded 5 yields 5000.
     */
    override val capturedAt: Long
        get() = if (dateTaken > 0) dateTaken else dateAdded * 1000

    /**
     * Backed by the private group field, so it starts null until set.
     */
    override var clusterId: Int?
        get() = group
        set(id) {
            this.group = id
        }

    override fun isVideo(): Boolean {
        // Matches case-insensitively: "VIDEO/mp4" is true, "image/jpeg" is false.
        return mimeType.startsWith("video/", ignoreCase = true)
    }

    override var isExcluded: Boolean
        get() = isFavorite
        set(excluded) {
            this.selected = excluded
        }

    override val isSelected: Boolean
        get() = selected

    override fun isStoredLocally(context: Context) =
        PhotoFilter.isScreenshot(context = context, photo = this)

    /**
     * The data-class copy keeps only constructor values, so embedding, score, cluster id and
     * selection return to their defaults in the result.
     */
    override fun withLocation(latitude: Double?, longitude: Double?): SmartAlbumPhoto =
        this.copy(latitude = latitude, longitude = longitude)
}
