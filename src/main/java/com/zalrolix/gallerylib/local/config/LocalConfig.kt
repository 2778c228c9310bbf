/*
 * Supplies fixed photo grid column bounds of 3 and 5, and reads portrait and landscape album
 * column counts from integer resources.
 */
package com.zalrolix.gallerylib.local.config

import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib

class LocalConfig {
    companion object {
        val maxPhotoColumnCount = 5
        val minPhotoColumnCount = 3

        /**
         * Reads a resource through GalleryLib.getApp().
         */
        fun getAlbumColumnCount() = GalleryLib.getApp().resources.getInteger(R.integer.g_album_column_count)
        fun getAlbumColumnCountLandscape()= GalleryLib.getApp().resources.getInteger(R.integer.g_album_column_count_land)
    }


    class Builder {

    }
}
