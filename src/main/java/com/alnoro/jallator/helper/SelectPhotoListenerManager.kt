/*
 * Holds one shared workflow callback that overrides nothing, so defaults apply.
 */
package com.alnoro.jallator.helper

import com.zalrolix.gallerylib.manager.GalleryPreviousOrderManager

object SelectPhotoListenerManager {
    val selectedPhotoWorkFlowCallback = object : GalleryPreviousOrderManager.WorkFlowCallback {
    }
}
