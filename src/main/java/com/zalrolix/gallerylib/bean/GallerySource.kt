/*
 * Describes a gallery source as shown in the UI: its SOURCE, drawable, title, selection flag and
 * optional tag. Extension functions on SOURCE turn each value into an event property string, test
 * for the local source, and build a GallerySource for every source except GALLERY_SOURCE_UNKNOWN
 * and GALLERY_SOURCE_RECENTS, which get null.
 */
package com.zalrolix.gallerylib.bean

import androidx.annotation.DrawableRes
import com.zalrolix.fpie.R

/**
 * As a data class, isSelected and tag take part in equals and hashCode, so toggling the selection
 * changes both.
 */
data class GallerySource(
    val source: SOURCE,
    @DrawableRes val icon: Int,
    val title: String?,
    var isSelected: Boolean = false,
    val tag: String? = null
) {
    // The form toGallerySource calls: icon, icon size in dp (not kept), source, title.
    constructor(@DrawableRes icon: Int, iconSize: Int, source: SOURCE, title: String?) : this(source, icon, title)

    companion object
}

/**
 * With no else branch, adding a SOURCE value stops this from compiling until it gets a string
 * here; these strings are separate from the titles in toGallerySource, for example GOOGLE_DRIVE
 * reports "GoogleDrive" but is titled "Drive".
 */
fun SOURCE.eventPropertyValue(): String {
    return when (this) {
        SOURCE.GALLERY_SOURCE_UNKNOWN -> "Unknown"
        SOURCE.GALLERY_SOURCE_LOCAL -> "Local"
        SOURCE.GALLERY_SOURCE_FACEBOOK -> "Facebook"
        SOURCE.GALLERY_SOURCE_INSTAGRAM -> "Instagram"
        SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS -> "GooglePhotos"
        SOURCE.GALLERY_SOURCE_DROPBOX -> "Dropbox"
        SOURCE.GALLERY_SOURCE_JALLATOR -> "JallaTor"
        SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE -> "GoogleDrive"
        SOURCE.GALLERY_SOURCE_ONEDRIVE -> "OneDrive"
        SOURCE.GALLERY_SOURCE_RECENTS -> "Recents"
    }
}

fun SOURCE.isLocal(): Boolean {
    return this == SOURCE.GALLERY_SOURCE_LOCAL
}

/**
 * Every result starts unselected with no tag, and the titles are literal strings here rather than
 * string resources.
 */
fun SOURCE.toGallerySource(): GallerySource? {
    return when (this) {
        SOURCE.GALLERY_SOURCE_LOCAL -> GallerySource(
            R.drawable.g_selector_gallery_local,
            24,
            SOURCE.GALLERY_SOURCE_LOCAL,
            "Photos"
        )
        SOURCE.GALLERY_SOURCE_FACEBOOK -> GallerySource(
            R.drawable.g_selector_gallery_facebook,
            24,
            SOURCE.GALLERY_SOURCE_FACEBOOK,
            "Facebook"
        )
        SOURCE.GALLERY_SOURCE_INSTAGRAM -> GallerySource(
            R.drawable.g_selector_gallery_instagram,
            24,
            SOURCE.GALLERY_SOURCE_INSTAGRAM,
            "Instagram"
        )
        SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS -> GallerySource(
            R.drawable.g_selector_gallery_googlephotos,
            24,
            SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS,
            "Google Photos"
        )
        SOURCE.GALLERY_SOURCE_DROPBOX -> GallerySource(
            R.drawable.g_selector_gallery_dropbox,
            24,
            SOURCE.GALLERY_SOURCE_DROPBOX,
            "Dropbox"
        )
        SOURCE.GALLERY_SOURCE_JALLATOR -> GallerySource(
            R.drawable.g_selector_gallery_jallator,
            24,
            SOURCE.GALLERY_SOURCE_JALLATOR,
            "JallaTor"
        )
        SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE -> GallerySource(
            R.drawable.g_selector_gallery_googledrive,
            24,
            SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE,
            "Drive"
        )
        SOURCE.GALLERY_SOURCE_ONEDRIVE -> GallerySource(
            R.drawable.g_selector_gallery_onedrive,
            24,
            SOURCE.GALLERY_SOURCE_ONEDRIVE,
            "OneDrive"
        )
        else -> null
    }
}
