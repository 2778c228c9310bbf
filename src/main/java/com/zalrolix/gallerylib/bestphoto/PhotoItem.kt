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
    /**
     * These fields sit outside the constructor, so equals, hashCode and copy ignore them. The copy
     * made by withLocation starts again with null embedding, zero score, no cluster and
     * unselected.
     */
    private var embedding: Embedding? = null
    private var score: Float = 0f
    private var group: Int? = null
    private var selected: Boolean = false

    override fun getEmbedding() = this.embedding

    override fun getScore() = this.score

    override fun getFileSize() = dateModified

    /**
     * dateTaken is used only when positive; otherwise dateAdded is scaled by 1000, e.g. 5 becomes
     * 5000.
     */
    override fun getCapturedAt(): Long = if (dateTaken > 0) dateTaken else dateAdded * 1000

    override fun getClusterId() = group

    override fun isVideo(): Boolean {
        if (mimeType.equals("image/png", ignoreCase = true)) return true
        val fileName = name.lowercase()
        return fileName.endsWith(".png")
    }

    override fun isExcluded(): Boolean = isFavorite

    override fun isSelected(): Boolean = selected

    override fun setClusterId(id: Int?) {
        this.group = id
    }

    override fun setEmbedding(embedding: Embedding?) {
        this.embedding = embedding
    }

    override fun setScore(score: Float) {
        this.score = score
    }

    override fun setExcluded(excluded: Boolean) {
        this.selected = excluded
    }

    override fun isStoredLocally(context: Context) =
        PhotoFilter.isScreenshot(context = context, photo = this)

    override fun withLocation(latitude: Double?, longitude: Double?): SmartAlbumPhoto =
        this.copy(latitude = latitude, longitude = longitude)
}
