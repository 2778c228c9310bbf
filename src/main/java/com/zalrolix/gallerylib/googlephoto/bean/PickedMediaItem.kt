/*
 * Wraps one media item picked from Google Photos as a BaseGalleryBean, deriving its gallery fields
 * from mediaFile and its metadata. Size-limited URLs are built by appending a width/height suffix
 * to the base URL and then tagging the result with the item id as a gppId query parameter. The
 * item round-trips to the database in two steps: toDBMediaItem stores a JSON copy of the
 * constructor fields, and fromDBMediaItem rebuilds the object from that JSON with Gson.
 */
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
     * Size overrides, seeded from the metadata; the getters fall back to the metadata whenever
     * these are zero or negative.
     */
    private var storedWidth: Int = mediaWidth
    private var storedHeight: Int = mediaHeight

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

    override var galleryMimeType: String?
        get() {
            return mediaFile.mimeType
        }
        set(value) {}

    override var galleryWidth: Int
        get() {
            return if (storedWidth > 0) {
                storedWidth
            } else {
                mediaWidth
            }
        }
        set(width) {
            storedWidth = width
        }

    override var galleryHeight: Int
        get() {
            return if (storedHeight > 0) {
                storedHeight
            } else {
                mediaHeight
            }
        }
        set(height) {
            storedHeight = height
        }

    // 添加 Google Photos ID
    override fun getIconThumbnailPath(): String {
        // Requests a 256x256 rendition: a base URL B becomes B=w256-h256 before the gppId
        // parameter is added.
        return UriUtils.addQueryParameter(mediaBaseUrl + "=w" + 256 + "-h" + 256, "gppId", id)
    }

    override var galleryLowResPath: String?
        get() {
            return UriUtils.addQueryParameter(mediaBaseUrl + "=w" + 800 + "-h" + 800, "gppId", id)
        }
        set(value) {}

    override fun getDownloadPath(): String {
        // Uses the metadata size, not the stored overrides, so a setter call does not change the
        // download size.
        return UriUtils.addQueryParameter(mediaBaseUrl + "=w" + mediaWidth + "-h" + mediaHeight, "gppId", id)
    }

    override fun isImageType(): Boolean {
        return true
    }

    override var galleryTimestamp: Long
        get() {
            // createTime must be an ISO-8601 instant; anything unparseable yields 0.
            return try {
                val instant = Instant.parse(createTime)
                instant.toEpochMilli()
            } catch (e: DateTimeParseException) {
                0
            }
        }
        set(value) {}

    val downloadUrl: String
        get() = "$mediaBaseUrl=d"

    /**
     * Holds only the four constructor fields, so sizes set through the setters are not part of
     * rawData.
     */
    val rawJsonObject: JsonObject
        get() {
            return JsonObject().apply {
                addProperty("id", id)
                addProperty("createTime", createTime)
                addProperty("type", type)
                add("mediaFile", GSONUtil.getGsonInstance().toJsonTree(mediaFile))
            }
        }

    internal fun toDBMediaItem(): MediaItem {
        return MediaItem(
            id = id,
            baseUrl = mediaBaseUrl,
            width = mediaWidth,
            height = mediaHeight,
            rawData = rawJsonObject.toString()
        )
    }

    companion object {
        internal fun fromDBMediaItem(dbMediaItem: MediaItem): PickedMediaItem {
            return GSONUtil.getGsonInstance().fromJson(dbMediaItem.rawData, PickedMediaItem::class.java)
        }
    }
}
