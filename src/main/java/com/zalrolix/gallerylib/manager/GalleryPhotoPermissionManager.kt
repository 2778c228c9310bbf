package com.zalrolix.gallerylib.manager

/**
 * Singleton holding the photo library permission state.
 */
object GalleryPhotoPermissionManager {
    
    /**
     * Whether the photo library permission is granted.
     */
    var permissionGranted: Boolean = false
}
