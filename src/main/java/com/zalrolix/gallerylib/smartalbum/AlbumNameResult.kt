/*
 * Holds a generated album name and subtitle, with flags for vacation, album creation and whether a
 * point of interest chose the name.
 */
package com.zalrolix.gallerylib.smartalbum

data class AlbumNameResult(
    val fullName: String,
    val subtitle: String,
    val isVacation: Boolean,
    val shouldCreateAlbum: Boolean,
    val isPoiBased: Boolean = false
) {
    /**
     * This short form sets both isVacation and isPoiBased to false.
     */
    constructor(fullName: String, subtitle: String, shouldCreateAlbum: Boolean) :
            this(
                fullName = fullName,
                subtitle = subtitle,
                isVacation = false,
                shouldCreateAlbum = shouldCreateAlbum,
                isPoiBased = false
            )
}
