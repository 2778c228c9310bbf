/*
 * Chooses the grid column count for gallery screens. In landscape and on tablets, the count comes
 * from integer resources. Phones in portrait use a count cached in
 * GalleryUIV2Preferences.currentVersion, which is loaded from the "photo_column_count" data-store
 * key the first time it is needed. getLocalSpanSize hands the choice to LocalConfig.
 */
package com.zalrolix.gallerylib.config

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.local.config.LocalConfig
import com.zalrolix.gallerylib.util.GalleryUIV2Preferences

object SpanSizeConfig {
    fun getSpanSize(isLand: Boolean): Int {
        return if (isLand) {
            GalleryLib.context.resources.getInteger(R.integer.g_photo_column_count_land)
        } else {
            // The tablet check runs only in portrait; in landscape, phones and tablets share the
            // landscape resource.
            if (DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())) {
                GalleryLib.context.resources.getInteger(R.integer.g_photo_column_count)
            } else {
                // Cached column count; read from the data store once, falling back to 4
                val current = GalleryUIV2Preferences.currentVersion
                // A positive cached value returns at once, so the data store is read only while
                // the cache holds 0 or less.
                if (current > 0) {
                    return current
                }
                GalleryUIV2Preferences.currentVersion =
                    GalleryUIV2Preferences.dataStore.store.getInt("photo_column_count", 4).let {
                        // Stored values below 1 are replaced by 4; for example, a stored 0 becomes
                        // 4. The cache therefore always ends positive, and later calls skip the
                        // read.
                        if (it < 1) {
                            4
                        } else {
                            it
                        }
                    }
                GalleryUIV2Preferences.currentVersion
            }
        }
    }

    fun getLocalSpanSize(isLand: Boolean): Int {
        return if (isLand) {
            LocalConfig.getAlbumColumnCountLandscape()
        } else {
            LocalConfig.getAlbumColumnCount()
        }
    }
}
