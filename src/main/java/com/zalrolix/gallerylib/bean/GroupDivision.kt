package com.zalrolix.gallerylib.bean

/**
 * A group header, never an image. These overrides are final, so subclasses such as
 * ScoredGroupDivision keep empty paths and the title as the name.
 */
open class GroupDivision(var count: Int = 0, val source:SOURCE, val title:String):BaseGalleryBean() {
    // The form its callers use: count, icon size in dp (not kept), source, title.
    constructor(count: Int, iconSize: Int, source: SOURCE, title: String) : this(count, source, title)

    final override fun getSourceType(): SOURCE = source

    final override fun isImageType(): Boolean {
        return false
    }

    final override fun getIconThumbnailPath(): String = ""

    final override fun getDownloadPath(): String = ""

    final override fun getGalleryId(): String = defaultId

    final override val galleryName: String
        get() = title

    var selected = false
}
