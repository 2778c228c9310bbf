/*
 * Callback that GalleryPermissionManager.notifyPermissionListeners invokes once per registered
 * listener.
 */
package com.zalrolix.gallerylib.manager

interface GalleryPermissionListener {
    fun onPermissionChanged()
}
