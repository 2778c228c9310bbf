package com.zalrolix.gallerylib.smartalbum

import android.content.Context
import com.google.mediapipe.tasks.components.containers.Embedding
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.local.bean.LocalBean

/**
 * Adapter that wraps LocalBean and implements SmartAlbumPhoto + BestPhotoItem interfaces
 */
data class LocalBeanPhotoAdapter(
    val localBean: LocalBean,
    val itemSubSource: String? = null,
    override val latitude: Double? = null,
    override val longitude: Double? = null
) : SmartAlbumPhoto, BestPhotoItem {
    // Mutable fields required by BestPhotoItem interface
    override var score: Float = 0f
    override var clusterId: Int? = null
    override var embedding: Embedding? = null
    override var isSelected: Boolean = false

    init {
        // Writes the sub-source onto the shared LocalBean. This also runs again on every copy().
        localBean.itemSubSource = itemSubSource
    }
    
    /**
     * A missing or non-numeric mediaId yields 0, so several photos can share id 0.
     */
    override val id: Long
        get() = localBean.id?.toLongOrNull() ?: 0L
    
    override val name: String
        get() = localBean.name
    
    override val width: Int
        get() = localBean.width
    
    override val height: Int
        get() = localBean.height
    
    override val fileSize: Long
        get() = localBean.modifiedTime  // LocalBean uses modifiedTime, not fileSize
    
    override val capturedAt: Long
        get() = localBean.addedTime * 1000  // LocalBean uses addedTime (in seconds), convert to ms
    
    override fun isVideo(): Boolean =
        localBean.mimeType.startsWith("video/", ignoreCase = true)
    
    override val uri: String
        get() = localBean.uri?.toString() ?: ""
    
    /**
     * True when the name contains a screenshot keyword or the size matches the screen in either
     * orientation. Any exception gives false.
     */
    override fun isStoredLocally(context: Context): Boolean {
        return try {
            val localBean = localBean
            val filename = localBean.name
            val width = localBean.width
            val height = localBean.height
            
            // 1. Check if filename contains common screenshot keywords (case-insensitive)
            val lowerFilename = filename.lowercase()
            val screenshotPatterns = listOf(
                "screenshot",
                "screen_shot",
                "screen shot",
                "screencapture",
                "screen_capture",
                "scrnshot"
            )
            
            // A name match returns early and skips the screen-size lookup.
            if (screenshotPatterns.any { pattern -> lowerFilename.contains(pattern) }) {
                return true
            }
            
            // 2. Check if dimensions match current device screen dimensions (±10 tolerance)
            // Get device screen dimensions using DeviceUtil
            val deviceWidth = DeviceUtil.getScreenWidth(context, false)
            val deviceHeight = DeviceUtil.getScreenHeight(context, false)
            
            // Check if dimensions match with ±10 tolerance
            val widthMatch = kotlin.math.abs(width - deviceWidth) <= 10
            val heightMatch = kotlin.math.abs(height - deviceHeight) <= 10
            
            // Also check landscape orientation (width and height swapped)
            val landscapeWidthMatch = kotlin.math.abs(width - deviceHeight) <= 10
            val landscapeHeightMatch = kotlin.math.abs(height - deviceWidth) <= 10
            
            return (widthMatch && heightMatch) || (landscapeWidthMatch && landscapeHeightMatch)
        } catch (e: Exception) {
            // If any error occurs, report false
            LoggerUtil.logException("LocalBeanPhotoAdapter", e)
            return false
        }
    }

    override fun withLocation(latitude: Double?, longitude: Double?): SmartAlbumPhoto {
        // copy() only carries constructor properties. score, clusterId, embedding and selected
        // return to their defaults on the new instance.
        return copy(latitude = latitude, longitude = longitude)
    }

    // BestPhotoItem interface implementation
    // Favourite photos start out excluded; a filter may set the flag (ordered photos).
    override var isExcluded: Boolean = localBean.isFavorite
}
