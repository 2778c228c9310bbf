/*
 * Converts photos between the workflow's Photo model and the gallery library's BaseGalleryBean,
 * and maps between their two source enums. toFPPhoto builds on toPhoto and then rewrites local ids
 * into content URIs, while toGalleryBean wraps a Photo in an anonymous bean. That bean copies most
 * fields once when it is built, but its download path and id read the Photo each time they are
 * asked for. readExif is a separate step that fills size, location, time and orientation from a
 * local image's EXIF data.
 */
package com.zalrolix.fplib.gallery.exp

import android.content.ContentUris
import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fplib.gallery.utils.LocalPhotoId
import com.zalrolix.fplib.gallery.utils.PhotoExifHelper
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.local.bean.LocalBean

/**
 * Does nothing for photos without a uri or not from the local source; if the EXIF read returns
 * null, the photo is left unchanged.
 */
suspend fun Photo.readExif () {
    if (uri == null)
        return
    if (from != Source.Local)
        return
    val exifInfo = PhotoExifHelper.readImageExif(this)
    exifInfo?.let {
        width = exifInfo.width
        height = exifInfo.height
        // Location, date and timestamp keep their current values when EXIF lacks them, while width
        // and height are always overwritten.
        latLong = exifInfo.latLong ?: latLong
        dateTime = exifInfo.dateTime ?: dateTime
        timestamp = exifInfo.timestamp ?: timestamp
        // A null name becomes "", so the HEIC/HEIF check below never sees null; the match is
        // case-sensitive.
        val itemName = name ?: ""
        // HEIC/HEIF orientation from EXIF is not used
        tag_orientation = if (itemName.contains("heic") || itemName.contains("heif")) -1 else exifInfo.orientation
    }
}

fun BaseGalleryBean.toFPPhoto() : Photo {
    val photo = toPhoto()
    // Only local items that LocalPhotoId accepts are rewritten; a purely numeric id such as "42"
    // becomes the external content URI with 42 appended, and any other accepted id is kept as is
    // in both id and uri.
    if (getSourceType() === SOURCE.GALLERY_SOURCE_LOCAL) {
        if (LocalPhotoId.canHandlePath(getGalleryId())) {
            var pathString = getGalleryId()
            val mediaId = pathString.toLongOrNull()
            if (mediaId != null)
                pathString = ContentUris.withAppendedId(LocalPhotoId.externalContentUri, mediaId).toString()
            photo.id = pathString
            photo.uri = pathString
        }
    }

    // Overwrites the lowResPath that toPhoto set from the download path, and copies
    // latestmodifieditemstamp into lastmodified, which the SA-app branch of toPhoto leaves unset.
    photo.lowResPath = galleryLowResPath
    photo.lastmodified = photo.latestmodifieditemstamp
    return photo
}
fun Photo.toGalleryBean() : BaseGalleryBean {
    val photo = this
    val gallerybean: BaseGalleryBean = object : BaseGalleryBean() {
        private var cacheId: String? = null
        // A Photo with no source maps to the unknown source.
        private val source: SOURCE = if (photo.from != null) photo.from!!.toSOURCE() else SOURCE.GALLERY_SOURCE_UNKNOWN
        override val galleryName: String = photo.name ?: ""
        private val thumbPath: String? = photo.thumbPath
        // size is text, so a null or non-numeric value such as "abc" gives a size of 0.
        override var gallerySize: Long = try { photo.size.toLong() } catch (e: Exception) { 0L }
        override var galleryWidth: Int = photo.width
        override var galleryHeight: Int = photo.height
        override var galleryTimestamp: Long = photo.timestamp
        override var galleryModifyTimestamp: Long = photo.latestmodifieditemstamp
        override var galleryLowResPath: String? = photo.lowResPath
        override var galleryMimeType: String? = photo.mimeType
        override var galleryOrientation: Int = photo.orientation
        override var tag: Any? = photo.tag
        override var itemSubSource: String? = photo.itemSubSource
        override var overallScore: Float = photo.overallScore
        override var isBestPhoto: Boolean = photo.isBestPhoto
        override var smartAlbumId: String? = photo.smartAlbumId

        override fun getSourceType(): SOURCE {
            return source
        }

        override fun getIconThumbnailPath(): String {
            return thumbPath ?: "";
        }

        override fun isImageType(): Boolean {
            return true;
        }

        override fun getDownloadPath(): String {
            // A non-empty uri takes priority for local photos; otherwise the black-bar origin path
            // is used when the flag is set, or else path, and the one returned must not be null.
            if (source === SOURCE.GALLERY_SOURCE_LOCAL && !photo.uri.isNullOrEmpty())
                return photo.uri!!;

            if (photo.blackBarFlag)
                return photo.blackBarOriginPath!!;
            return photo.path!!
        }

        override fun getGalleryId(): String {
            // The result is computed once and cached, so later changes to photo.id are not
            // reflected; for example "<content uri>/42" and "42" both give "42", and an empty or
            // unparseable id gives "-1".
            if (source === SOURCE.GALLERY_SOURCE_LOCAL && LocalPhotoId.canHandlePath(photo.id)) {
                if (cacheId != null)
                    return cacheId!!
                else {
                    var id: Long = -1
                    if (TextUtils.isEmpty(photo.id)) {
                        // empty id keeps -1
                    }
                    else if (photo.id!!.startsWith(LocalPhotoId.externalContentUriString)) {
                        try {
                            id = photo.id!!.substringAfterLast("/").toLong()
                        }
                        catch (e: Exception) {
                            LoggerUtil.logException("exception:", e);
                        }
                    }
                    else {
                        val mediaId = photo.id!!.toLongOrNull()
                        if (mediaId != null)
                            id = mediaId.toLong()
                    }
                    cacheId = id.toString()
                    return cacheId!!
                }
            }

            // Non-local or unhandled ids are returned unchanged and must not be null.
            return photo.id!!
        }
    }

    return gallerybean
}

fun BaseGalleryBean.toPhoto() : Photo {
    val photo = Photo()
    photo.from = getSourceType().toSource()
    photo.id = getGalleryId()
    photo.name = galleryName
    photo.path = getDownloadPath()
    photo.thumbPath = getIconThumbnailPath()
    // A size of zero or less becomes null rather than "0".
    photo.size = when (gallerySize > 0) {
        true -> gallerySize.toString()
        false -> null
    }
    photo.width = galleryWidth
    photo.height = galleryHeight
    photo.previewWidth = previewWidth;
    photo.previewHeight = previewHeight;
    photo.checkSum = checkSum;
    // Which timestamps are filled depends on app and bean type; the SA-app branch sets neither
    // lastmodified nor takenTime.
    if (AppInfo.isSAApp()) {
        photo.timestamp = galleryTimestamp
        photo.latestmodifieditemstamp = galleryModifyTimestamp
    }
    else if (this is LocalBean) {
        photo.takenTime = takenTime
        // local times are in seconds
        photo.timestamp = addedTime * 1000
        photo.lastmodified = modifiedTime * 1000
        photo.latestmodifieditemstamp = photo.lastmodified
    }
    else {
        photo.timestamp = galleryTimestamp
        photo.lastmodified = galleryModifyTimestamp
        photo.latestmodifieditemstamp = galleryModifyTimestamp
        // takenTime falls back to the added timestamp when the modify timestamp is 0 or negative.
        if (galleryModifyTimestamp > 0)
            photo.takenTime = galleryModifyTimestamp
        else
            photo.takenTime =  photo.timestamp
    }
    photo.lowResPath = getDownloadPath()
    photo.mimeType = galleryMimeType
    photo.orientation = galleryOrientation
    photo.tag = tag
    // A missing coordinate, or a missing latitude or longitude, gives 0.0 in that slot.
    if (this is com.zalrolix.gallerylib.jallator.bean.Photo) {
        val latLong = DoubleArray(2)
        latLong[0] = this.coordinate?.latitude?:0.0
        latLong[1] = this.coordinate?.longitude?:0.0
        photo.latLong = latLong;
    }
    photo.itemSubSource = itemSubSource
    photo.overallScore = overallScore
    photo.isBestPhoto = isBestPhoto
    photo.smartAlbumId = smartAlbumId
    return photo
}

/**
 * Any source without a listed case, including RecentPhotos' counterpart on the way back, maps to
 * the unknown gallery source.
 */
fun Source.toSOURCE() : SOURCE {
    when (this) {
        Source.Local -> return SOURCE.GALLERY_SOURCE_LOCAL
        Source.Facebook -> return SOURCE.GALLERY_SOURCE_FACEBOOK
        Source.Instagram -> return SOURCE.GALLERY_SOURCE_INSTAGRAM
        Source.Picasa -> return SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS
        Source.Dropbox -> return SOURCE.GALLERY_SOURCE_DROPBOX
        Source.GoogleDrive -> return SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE
        Source.JallaTor -> return SOURCE.GALLERY_SOURCE_JALLATOR
        Source.OneDrive -> return SOURCE.GALLERY_SOURCE_ONEDRIVE
        Source.RecentPhotos -> return SOURCE.GALLERY_SOURCE_RECENTS
        else -> {}
    }
    return SOURCE.GALLERY_SOURCE_UNKNOWN
}

/**
 * Unlisted gallery sources, such as recents, become Source.Unknown.
 */
fun SOURCE.toSource() : Source {
    when (this) {
        SOURCE.GALLERY_SOURCE_LOCAL -> return Source.Local
        SOURCE.GALLERY_SOURCE_FACEBOOK -> return Source.Facebook
        SOURCE.GALLERY_SOURCE_INSTAGRAM -> return Source.Instagram
        SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS -> return Source.Picasa
        SOURCE.GALLERY_SOURCE_DROPBOX-> return Source.Dropbox
        SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE -> return Source.JallaTor
        SOURCE.GALLERY_SOURCE_JALLATOR -> return Source.GoogleDrive
        SOURCE.GALLERY_SOURCE_ONEDRIVE -> return Source.OneDrive
        else -> {}
    }
    return Source.Unknown
}
