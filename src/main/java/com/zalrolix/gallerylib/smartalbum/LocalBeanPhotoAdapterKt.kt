/*
 * Converts a LocalBean into the SmartAlbumPhoto or BestPhotoItem interface by wrapping it in
 * LocalBeanPhotoAdapter, and unwraps it again. Both wrapping functions pick a sub-source tag from
 * GalleryManager.packageName. The unwrapping functions return null for any implementation other
 * than the adapter.
 */
@file:JvmName("LocalBeanPhotoAdapterKt")

package com.zalrolix.gallerylib.smartalbum

import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.manager.GalleryManager

// Extension functions for conversion
fun SmartAlbumPhoto.asLocalBean(): LocalBean? = (this as? LocalBeanPhotoAdapter)?.localBean

fun LocalBean.toSmartAlbumPhoto(): SmartAlbumPhoto {
    var itemSource: String? = null
    // Only package names "C" and "B" get a tag. Any other name leaves it null, and the adapter's
    // init still writes that null onto this bean, replacing any earlier itemSubSource.
    if (GalleryManager.packageName == "C") {
        itemSource = "memory_c"
    } else if (GalleryManager.packageName == "B") {
        itemSource = "memory_b"
    }
    return LocalBeanPhotoAdapter(this, itemSubSource = itemSource)
}

fun LocalBean.toBestPhotoItem(): BestPhotoItem {
    var itemSource: String? = null
    if (GalleryManager.packageName == "C") {
        itemSource = "memory_c"
    } else if (GalleryManager.packageName == "B") {
        itemSource = "memory_b"
    }

    return LocalBeanPhotoAdapter(this, itemSubSource = itemSource)
}

fun BestPhotoItem.asLocalBean(): LocalBean? = (this as? LocalBeanPhotoAdapter)?.localBean
