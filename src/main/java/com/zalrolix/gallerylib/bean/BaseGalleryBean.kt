/*
 * Common base for gallery items from every source: subclasses supply the id, source, type and
 * paths, and the base holds shared metadata, selection state and scoring fields. Identity is
 * source plus id, with galleryName also compared when the id is defaultId; hashCode uses only
 * source and id, so equal items always hash alike.
 */
package com.zalrolix.gallerylib.bean

import java.io.Serializable

abstract class BaseGalleryBean:Serializable {
    open val galleryName:String =""
    open val checkSum :String = ""
    open var tag:Any? = null//用于扩展一些特性
    var state = State.STATE_NONE
    open var smartAlbumId: String? = null
    open var galleryMimeType: String? = null
    open var galleryOrientation = 0

    /**
     * Transient fields are skipped by Java serialization, so these sizes and the preview sizes
     * come back as 0 after a bean is deserialized.
     */
    @Transient
    open var galleryWidth = 0;

    @Transient
    open var galleryHeight = 0;


    open var isBestPhoto = false
    open var overallScore = 0f
    open var similarityGroup: Int? = null



    abstract fun getGalleryId():String
    /**
     * Ids equal to this value make equals fall back to galleryName to tell items apart.
     */
    val defaultId="None"
    abstract fun getSourceType():SOURCE
    abstract fun isImageType():Boolean
    abstract fun getDownloadPath():String
    abstract fun getIconThumbnailPath():String

    open var galleryLowResPath: String? = null
    open var galleryTimestamp = 0L
    open var galleryModifyTimestamp = 0L
    open var gallerySize = 0L

    @Transient
    open var previewWidth = 0

    @Transient
    open var previewHeight = 0

    open var itemSubSource: String? = null



    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseGalleryBean) return false
        if (getSourceType() != other.getSourceType()) return false
        if (getGalleryId() != other.getGalleryId()) return false
        // For example, two LOCAL items that both have the id "None" are equal only if their names
        // match; when they share any other id, the names are ignored.
        if (getGalleryId() == defaultId && galleryName != other.galleryName) return false
        return true
    }

    override fun hashCode(): Int {
        var result = getSourceType().hashCode()
        result = 31 * result + getGalleryId().hashCode()
        return result
    }

    override fun toString(): String {
        return "${this::class.java.simpleName}(sourceType=${getSourceType()}, galleryName=${galleryName}, galleryId='${getGalleryId()}')"
    }
}
