package com.alnoro.jallator.helper

import com.zalrolix.gallerylib.manager.GalleryPreviousOrderManager
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper

object SelectPhotoListenerManager {
    /**
     * One shared callback instance; it overrides no interface members.
     */
    val selectedPhotoWorkFlowCallback = object : GalleryPreviousOrderManager.WorkFlowCallback {
    }

    /** Hands the gallery the app's photo-selection tracking listener. */
    fun registerSelectPhotoListener() {
        GalleryAmplitudeHelper.amplitudeListener = SelectPhotoAmplitudeListener()
    }
}
