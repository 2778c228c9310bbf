/*
 * Holds one row of the local albums list as a BaseGalleryBean that always reports the local source
 * and an image type. The constructor's path fills both path, which is empty when null, and
 * relativePath, which stays null in that case. category and folderId read path, and id prefers
 * bucketId. The cover uri serves as both the download and the thumbnail path, and is empty when
 * absent.
 */
package com.zalrolix.gallerylib.local.bean

import android.net.Uri
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE

/**
 * A row of the local albums list: a device folder (by its MediaStore relative path), a year or a month,
 * or a title, header or list row of the page. [path] is the relative path, which is also its category.
 */
class Folder(
    var name: String = "",
    var count: Int = 0,
    cover: Uri? = null,
    path: String? = null,
    var folderType: FolderType = FolderType.FOLDER_TYPE_ALBUM,
    tag: Any? = null,
    val subFolders: List<Folder> = emptyList()
) : BaseGalleryBean() {

    enum class FolderType {
        FOLDER_TYPE_ALL, FOLDER_TYPE_CAMERA, FOLDER_TYPE_ALBUM, FOLDER_TYPE_OTHER, FOLDER_TYPE_ALBUMS_TITLE,
        FOLDER_TYPE_OTHER_TITLE, FOLDER_TYPE_YEARS_TITLE, FOLDER_TYPE_YEAR, FOLDER_TYPE_YEAR_GROUP, FOLDER_TYPE_MONTH,
        FOLDER_TYPE_AI, FOLDER_TYPE_FACE, FOLDER_TYPE_KEYWORDS, FOLDER_TYPE_TIMELINE, FOLDER_TYPE_HEADER,
        FOLDER_TYPE_VIEW_ALL, FOLDER_TYPE_LIST, FOLDER_TYPE_RECENT_MONTH_HEADER
    }

    var uri: Uri? = cover
    var path: String = path ?: ""
    var relativePath: String? = path
    var bucketId: String? = null
    var createdAt: Long = 0L

    init {
        // tag is the base class's property, so the constructor argument is assigned here.
        this.tag = tag
    }

    var type: FolderType
        get() = folderType
        set(value) { folderType = value }

    val category: String get() = path
    val folderId: String get() = path
    /**
     * With no bucketId and path DCIM/Camera/, the id is DCIM/Camera/.
     */
    val id: String get() = bucketId ?: path

    override val galleryName: String get() = name
    override fun getGalleryId(): String = id
    override fun getSourceType(): SOURCE = SOURCE.GALLERY_SOURCE_LOCAL
    override fun isImageType(): Boolean = true
    override fun getDownloadPath(): String = uri?.toString() ?: ""
    override fun getIconThumbnailPath(): String = uri?.toString() ?: ""

    companion object {
        const val i = "DCIM/Camera"
        const val CAMERA_PATH = "DCIM/Camera/"
        const val defaultPath = CAMERA_PATH
        /**
         * These relative-path keys end in a slash, as MediaStore relative paths do, so they
         * compare directly with path.
         */
        const val screenshotsKey = "Pictures/Screenshots/"
        const val downloadsKey = "Download/"
        const val documentsKey = "Documents/"
        /**
         * Folder ids equal their relative-path keys.
         */
        const val SCREENSHOTS_FOLDER_ID = screenshotsKey
        const val DOWNLOADS_FOLDER_ID = downloadsKey
        const val DOCUMENTS_FOLDER_ID = documentsKey
        /**
         * These ids are plain words rather than relative paths.
         */
        const val ID_RECENT = "recent"
        const val ID_FAVORITE = "favorite"
        const val ID_VIDEO = "video"
        const val ID_ALL = "all"
    }
}
