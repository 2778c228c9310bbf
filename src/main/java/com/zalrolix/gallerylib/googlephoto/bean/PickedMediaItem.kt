package com.zalrolix.gallerylib.googlephoto.bean

import com.google.gson.JsonObject
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.googlephoto.db.MediaItem
import com.zalrolix.utils.UriUtils
import java.time.Instant
import java.time.format.DateTimeParseException

class PickedMediaItem(
    // Google photos id
    val id: String,
    val createTime: String,
    val type: String,
    val mediaFile: PickedMediaFile
) : BaseGalleryBean() {

    /**
     * Zero or less means "not set", and the getters then use the media size. Gson-restored items
     * also land here, since these fields are not in rawJsonObject.
     */
    private var galleryWidth: Int = mediaWidth
    private var galleryHeight: Int = mediaHeight

    private val mediaBaseUrl: String
        get() = mediaFile.baseUrl

    private val mediaHeight: Int
        get() = mediaFile.mediaFileMetadata.height

    private val mediaWidth: Int
        get() = mediaFile.mediaFileMetadata.width


    override fun getGalleryId(): String {
        return id
    }

    override fun getSourceType(): SOURCE {
        return SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS
    }

    override fun getGalleryMimeType(): String {
        return mediaFile.mimeType
    }

    override fun getGalleryWidth(): Int {
        return if (galleryWidth > 0) {
            galleryWidth
        } else {
            mediaWidth
        }
    }

    override fun setGalleryWidth(width: Int) {
        galleryWidth = width
    }

    override fun getGalleryHeight(): Int {
        return if (galleryHeight > 0) {
            galleryHeight
        } else {
            mediaHeight
        }
    }

    override fun setGalleryHeight(height: Int) {
        galleryHeight = height
    }

    // 添加 Google Photos ID
    override fun getIconThumbnailPath(): String {
        // Appends a 256x256 size to the base URL and tags it with gppId set to the Google Photos
        // id.
        return UriUtils.addQueryParameter(mediaBaseUrl + "=w" + 256 + "-h" + 256, "gppId", id)
    }

    override fun getGalleryLowResPath(): String {
        return UriUtils.addQueryParameter(mediaBaseUrl + "=w" + 800 + "-h" + 800, "gppId", id)
    }

    override fun getDownloadPath(): String {
        // Requests the full size from the file metadata, unlike the fixed 256 and 800 sizes.
        return UriUtils.addQueryParameter(mediaBaseUrl + "=w" + mediaWidth + "-h" + mediaHeight, "gppId", id)
    }

    override fun isImageType(): Boolean {
        return true
    }

    /**
     * A createTime that is not a valid ISO instant yields 0, not an exception.
     */
    override fun getGalleryTimestamp(): Long {
        return try {
            val instant = Instant.parse(createTime)
            instant.toEpochMilli()
        } catch (e: DateTimeParseException) {
            0
        }
    }

    val downloadUrl: String
        get() = "$mediaBaseUrl=d"

    val rawJsonObject: JsonObject
        get() {
            return JsonObject().apply {
                addProperty("id", id)
                addProperty("createTime", createTime)
                addProperty("type", type)
                add("mediaFile", GSONUtil.gsonInstance.toJsonTree(mediaFile))
            }
        }

    fun toDBMediaItem(): MediaItem {
        return MediaItem(
            id = id,
            baseUrl = mediaBaseUrl,
            width = mediaWidth,
            height = mediaHeight,
            rawData = rawJsonObject.toString()
        )
    }

    companion object {
        /**
         * Only fields written by rawJsonObject are restored; the gallery size override comes back
         * as 0.
         */
        fun fromDBMediaItem(dbMediaItem: MediaItem): PickedMediaItem {
            return GSONUtil.gsonInstance.fromJson(dbMediaItem.rawData, PickedMediaItem::class.java)
        }
    }
}
