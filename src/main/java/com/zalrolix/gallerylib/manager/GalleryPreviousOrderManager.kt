/*
 * Holds one nullable workflow callback typed by an interface with no methods.
 */
package com.zalrolix.gallerylib.manager

object GalleryPreviousOrderManager {
    interface WorkFlowCallback {

    }

    var selectedPhotoCallback: WorkFlowCallback? = null

}
