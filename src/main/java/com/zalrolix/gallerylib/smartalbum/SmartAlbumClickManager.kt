/*
 * Delivers a smart-album click, with its full and best photo lists, to registered select-photo
 * views. Registration and broadcast lock the same set, so it cannot change during a broadcast.
 */
package com.zalrolix.gallerylib.smartalbum

import com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoView

/**
 * Manages listeners for smart album clicks
 */
object SmartAlbumClickManager {
    interface SmartAlbumClickListener {
        fun onSmartAlbumClicked(album: SmartAlbum, allPhotos: List<LocalBeanPhotoAdapter>, bestPhotos: List<LocalBeanPhotoAdapter>)
    }

    /**
     * Keeps insertion order, so views are notified in the order added; duplicates collapse.
     */
    val listeners: MutableSet<BaseSelectPhotoView?> = LinkedHashSet<BaseSelectPhotoView?>()

    fun notifyListeners(album: SmartAlbum, allPhotos: List<LocalBeanPhotoAdapter>, bestPhotos: List<LocalBeanPhotoAdapter>) {
        synchronized(listeners) {
            for (listener in listeners) {
                // A failing cast or callback is swallowed so the remaining views still get
                // notified.
                try {
                    (listener as SmartAlbumClickListener).onSmartAlbumClicked(
                        album, allPhotos, bestPhotos
                    )
                } catch (e: Exception) {
                }
            }
        }
    }

    fun addListener(listener: BaseSelectPhotoView) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: BaseSelectPhotoView) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }
}
