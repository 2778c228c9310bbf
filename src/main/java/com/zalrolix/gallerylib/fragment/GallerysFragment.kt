package com.zalrolix.gallerylib.fragment

import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.GallerySource
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.resToString

/**
 * A source missing from this map gets a null title from updateTitle.
 */
val sourceTitleResIds = mapOf<SOURCE, Int>(
    SOURCE.GALLERY_SOURCE_LOCAL to R.string.g_local_photo_title,
    SOURCE.GALLERY_SOURCE_FACEBOOK to R.string.g_facebook_signin_title,
    SOURCE.GALLERY_SOURCE_INSTAGRAM to R.string.g_instagram_signin_title,
    SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS to R.string.g_google_photo_signin_title,
    SOURCE.GALLERY_SOURCE_DROPBOX to R.string.g_dropbox_signin_title,
    SOURCE.GALLERY_SOURCE_JALLATOR to R.string.g_jallator_signin_title,
    SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE to R.string.g_google_drive_signin_title,
    SOURCE.GALLERY_SOURCE_ONEDRIVE to R.string.g_onedrive_signin_title,
)

/**
 * Returns a copy. The "photobook" tag takes the local-photo title whatever the source.
 */
fun GallerySource.updateTitle() = copy(title = when {
    tag == "photobook" -> R.string.g_local_photo_title.resToString()
    else -> sourceTitleResIds[source]?.resToString()
})
