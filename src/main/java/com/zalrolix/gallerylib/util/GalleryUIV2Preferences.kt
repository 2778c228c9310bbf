/*
 * Holds a lazily created GalleryDataStore and a version number; clear() empties that store.
 */
package com.zalrolix.gallerylib.util

import com.zalrolix.gallerylib.tools.GalleryDataStore

object GalleryUIV2Preferences: PreferencesInterface {
    val dataStore: GalleryDataStore by lazy { GalleryDataStore("GalleryUIV2Preferences") }

    var currentVersion: Int = -1

    override fun clear() {
        dataStore.clear()
    }

}
