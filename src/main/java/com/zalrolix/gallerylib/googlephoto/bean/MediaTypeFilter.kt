/*
 * Lists the media type names to match, defaulting to PHOTO alone.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class MediaTypeFilter(
    val mediaTypes:List<String> = arrayListOf(PHOTO)
) {
    companion object{
        const val ALL_MEDIA = "ALL_MEDIA"
        const val VIDEO = "VIDEO"
        const val PHOTO = "PHOTO"
    }
}
