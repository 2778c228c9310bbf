/*
 * Supplies the Google sign-in scopes: a fixed scope array, plus Instance, which is rebuilt on
 * every read from the currently enabled gallery sources.
 */
package com.zalrolix.gallerylib.googlephoto.manager

import com.google.android.gms.common.api.Scope
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.manager.GallerySourcesManager

object GoogleScopeManager {
    val scopes = arrayOf(Scope("https://www.googleapis.com/auth/drive.readonly"))

    val Instance: Array<Scope>
        get() {
            val list = ArrayList<Scope>()

            // When Google Photos is not an enabled source, Instance is an empty array, not null.
            if (GallerySourcesManager.enabledSources.contains(SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS)) {
                list.add(Scope("https://www.googleapis.com/auth/photospicker.mediaitems.readonly"))
            }
            return list.toTypedArray()
        }
}
