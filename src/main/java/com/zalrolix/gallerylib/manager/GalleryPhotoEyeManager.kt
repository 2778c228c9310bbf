package com.zalrolix.gallerylib.manager

/**
 * Manager for handling photo eye visibility animations.
 */
object GalleryPhotoEyeManager {

    /**
     * Listener interface for photo eye animation triggers.
     */
    interface GalleryPhotoEyeListener {
        /**
         * Called when the photo eye should be animated in (shown).
         */
        fun animatedShowPhotoEye()

        /**
         * Called when the photo eye should be animated out (hidden).
         */
        fun animatedHidePhotoEye()
    }

    /**
     * This object never calls these listeners. Code that triggers the show or hide animation
     * iterates this set.
     */
    val listeners: MutableSet<GalleryPhotoEyeListener> = mutableSetOf()

}
