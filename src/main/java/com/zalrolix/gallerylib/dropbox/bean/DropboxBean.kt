/*
 * Wraps a Dropbox SDK Metadata entry as a BaseGalleryBean so the gallery can list Dropbox files
 * and folders. Most properties are derived from metadata on each read: URLs built from the
 * URL-encoded lower-case path plus the revision for files, and the id, timestamp, size, mime type
 * and checksum. Folders and other metadata kinds get empty or zero values. Width and height are
 * read once at construction, can be overridden through their setters, and fall back to the
 * metadata when the stored value is 0 or below. Setters on the URL, timestamp, size and mime type
 * discard their value.
 */
package com.zalrolix.gallerylib.dropbox.bean

import com.dropbox.core.v2.files.FileMetadata
import com.dropbox.core.v2.files.FolderMetadata
import com.dropbox.core.v2.files.Metadata
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager
import java.net.URLEncoder

open class DropboxBean(val metadata: Metadata) : BaseGalleryBean() {
    /**
     * A null name becomes "", although the URL builders and mime lookup read metadata.name
     * directly.
     */
    val name = metadata.name ?: ""
    /**
     * These initializers run during construction and call the metadata readers, so dimensions
     * missing from the metadata start as 0.
     */
    private var storedWidth = getMediaWidth()
    private var storedHeight = getMediaHeight()

    var selected = false

    companion object{
        /**
         * Null or empty input gives "" without calling URLEncoder. Otherwise form encoding
         * applies, so "/My Photos/a b.jpg" becomes "%2FMy+Photos%2Fa+b.jpg".
         */
        fun encodeUrlComponent(s: String?): String {
            return if (s == null || s.isEmpty()){
                ""
            }else{
                URLEncoder.encode(s, "UTF-8")
            }
        }
    }

    protected fun buildPreviewUrl(): String {
        // Keeps the text after the last "/"; a name with no slash gives lastIndexOf -1, so the
        // substring starts at 0 and the whole name is kept.
        val nameEncode = encodeUrlComponent(metadata.name.substring(metadata.name.lastIndexOf("/") + 1))
        val pathLowerEncode = encodeUrlComponent(metadata.pathLower)
        // Only files carry a revision; for folders the URL ends up with an empty value, as in
        // "rev=&name=".
        val revEncode = if (metadata is FileMetadata) {
            encodeUrlComponent(metadata.rev)
        } else {
            ""
        }
        return "https://api.example/dropbox_preview?path=$pathLowerEncode&rev=$revEncode&name=$nameEncode"
    }

    override fun getIconThumbnailPath(): String {
        // Only files get a thumbnail URL; folders and other kinds return "".
        if (isImageType()) {
            val pathLowerEncode = encodeUrlComponent(metadata.pathLower)
            val revEncode = if (metadata is FileMetadata) {
                encodeUrlComponent(metadata.rev)
            } else {
                ""
            }
            return "https://api.example/dropbox_thumbnails?path=$pathLowerEncode&rev=$revEncode"
        }
        return ""
    }

    override var galleryLowResPath: String?
        get() {
            // The preview URL is rebuilt on every read, and the setter below ignores assignments.
            return buildPreviewUrl()
        }
        set(value) {}

    override fun getDownloadPath(): String {
        val pathLowerEncode = encodeUrlComponent(metadata.pathLower)
        val revEncode = if (metadata is FileMetadata) {
            encodeUrlComponent(metadata.rev)
        } else {
            ""
        }
        return "https://api.example/dropbox_content?path=$pathLowerEncode&rev=$revEncode"
    }

    /**
     * Metadata types other than file and folder fall back to defaultId.
     */
    override fun getGalleryId(): String {
        // Files and folders report their own Dropbox id.
        return if (metadata is FileMetadata) {
            metadata.id
        } else if (metadata is FolderMetadata) {
            metadata.id
        } else {
            return defaultId
        }
    }

    override var galleryTimestamp: Long
        get() {
            return if (metadata is FileMetadata) {
                // Files report their client-modified date in epoch milliseconds; folders report 0.
                metadata.clientModified.time
            } else {
                0
            }
        }
        set(value) {}

    override var gallerySize: Long
        get() {
            return if (metadata is FileMetadata) {
                metadata.size
            } else {
                0
            }
        }
        set(value) {}

    fun getMediaWidth(): Int {
        // Any exception while reading media info, or any missing dimension, yields 0 instead of
        // failing.
        return try {
            if (metadata is FileMetadata) {
                metadata.mediaInfo?.metadataValue?.dimensions?.width?.toInt() ?: 0
            } else {
                0
            }

        } catch (e: Exception) {
            0
        }
    }

    fun getMediaHeight(): Int {
        return try {
            if (metadata is FileMetadata) {
                metadata.mediaInfo?.metadataValue?.dimensions?.height?.toInt() ?: 0
            } else {
                0
            }
        } catch (e: Exception) {
            0
        }
    }

    override var galleryWidth: Int
        get() {
            // A stored width of 0 or below, including one set through the setter, makes the getter
            // re-read the metadata.
            return if (storedWidth > 0) {
                storedWidth
            } else {
                getMediaWidth()
            }
        }
        set(value) {
            this.storedWidth = value
        }

    override var galleryHeight: Int
        get() {
            return if (storedHeight > 0) {
                storedHeight
            } else {
                getMediaHeight()
            }
        }
        set(value) {
            this.storedHeight = value
        }

    override var galleryMimeType: String?
        get() {
            // Returns the first known mime type whose subtype is a suffix of the name, or null if
            // none matches. For example, "image/jpeg" matches "x.jpeg" but not "x.jpg", and the
            // match is case-sensitive.
            return GalleryMimeTypeManager.getMimeTypes().find {
                metadata.name.endsWith(it.split("/")[1])
            }
        }
        set(value) {}

    override val galleryName: String
        get() {
            return name
        }

    override val checkSum: String
        get() {
            // Files report their Dropbox content hash; other kinds report "".
            return (metadata as? FileMetadata)?.contentHash ?: ""
        }

    override fun isImageType(): Boolean {
        // Any file counts as an image whatever its extension; folders never do.
        return metadata is FileMetadata
    }

    override fun getSourceType(): SOURCE {
        return SOURCE.GALLERY_SOURCE_DROPBOX
    }
}
