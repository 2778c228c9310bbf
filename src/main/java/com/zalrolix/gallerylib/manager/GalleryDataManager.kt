/*
 * Clears the shared page data store; @JvmStatic lets Java call clear() statically.
 */
package com.zalrolix.gallerylib.manager

object GalleryDataManager {

    @JvmStatic
    fun clear() {
        GalleryPageStateManager.dataStore.clear()
    }


}
