package com.zalrolix.tracklib

import java.util.concurrent.ConcurrentHashMap

/**
 * A global object that prevents multiple calls when this event happens too many times.
 */
object LowResolutionPhotoTrackHelper {

    /**
     * Holds flags representing whether a itemID has been tracked
     */
    private val trackedItems = ConcurrentHashMap<String, Boolean>()

    /**
     * Marks a itemID as having been tracked.
     *
     * @param itemID The itemID.
     */
    @JvmStatic
    fun markTracked(itemID: String) {
        // Entries are removed only when a dispatch throws, so a marked id stays tracked for this process.
        trackedItems[itemID] = true
    }

    /**
     * Determines whether an itemID is tracked or not.
     *
     * @param key The itemID.
     * @return Whether the itemID is already tracked.
     */
    @JvmStatic
    fun isTracked(key: String): Boolean {
        // A missing key reads as false, so unseen ids count as untracked.
        return trackedItems[key] ?: false
    }

    /**
     * Tracks ImageResolutionWarningDisplayedEvent once for an item id.
     */
    @JvmStatic
    fun trackIfLowResolution(itemID: String, isLowResolution: Boolean){
        //Only if it is not tracked yet and is low resolution
        if (isLowResolution && trackedItems.putIfAbsent(itemID, true) == null){
            // The id is claimed before dispatch and released if dispatch throws, so it stays unmarked then.
            try {
                TrackEventManager.dispatch(ImageResolutionWarningDisplayedEvent(itemID))
            } catch (e: Throwable) {
                trackedItems.remove(itemID)
                throw e
            }
        }
    }
}
