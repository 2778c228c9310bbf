/*
 * Fills a Photo from one MediaStore cursor row and then from the image's EXIF header. setPhoto
 * copies the id, name, content URI, size, timestamps and MediaStore dimensions. It then blocks on
 * readPhotoExif and uses the MediaStore width and height only when EXIF gives no usable size.
 * readPhotoExif opens the image through the application's content resolver on the IO dispatcher
 * within a one-second limit. It writes orientation, sizes and date back into the photo, and for
 * some app names also location, timestamp or a bounds-only decode of the file.
 */
package com.zalrolix.fplib.tools

import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.fplib.gallery.utils.ExifInfo
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.gallerylib.local.util.TimeUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

object PhotoHelper {

    /**
     * Expects the cursor to be on a row; a column index of -1 means that column is absent and its
     * field is left unchanged.
     */
    fun setPhoto(
        cursor: Cursor,
        idColumn: Int,
        nameColumn: Int,
        dateaddedColumn: Int,
        datemodifiedColumn: Int,
        datetakenColumn: Int,
        sizeColumn: Int,
        widthColumn: Int,
        heightColumn: Int,
        orientationColumn: Int,
        photo: Photo
    ) {
        // this photo is from Local
        photo.from = Source.Local
        photo.id = cursor.getInt(idColumn).toString()
        photo.name = cursor.getString(nameColumn)
        photo.path =
            Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.id).toString()
        // The id is overwritten with the full content URI, so row id 42 gives an id equal to the
        // path ending in "/42".
        photo.id = photo.path
        if (sizeColumn != -1) {
            photo.size = cursor.getInt(sizeColumn).toString()
        }

        when {
            // The taken column wins when both columns exist and is used as is, while the added
            // value is multiplied by 1000 from seconds to milliseconds, e.g. 1700000000 becomes
            // 1700000000000.
            datetakenColumn != -1 -> photo.timestamp = cursor.getLong(datetakenColumn)
            dateaddedColumn != -1 -> photo.timestamp = 1000 * cursor.getLong(dateaddedColumn)
        }

        if (datemodifiedColumn != -1) {
            // Converted from seconds to milliseconds in the same way as the added date.
            photo.lastmodified = 1000 * cursor.getLong(datemodifiedColumn)
        }

        var w = 0
        var h = 0
        // MediaStore sizes are used only when both columns exist and both values are non-null.
        val ableToReadFromMediaStore = widthColumn != -1 && heightColumn != -1 &&
            !cursor.isNull(widthColumn) && !cursor.isNull(heightColumn)
        when (ableToReadFromMediaStore) {
            true -> {
                // w and h keep the unswapped values for the fallback below. The swap that follows
                // reads photo.orientation as passed in, because nothing in this method sets it.
                w = cursor.getInt(widthColumn)
                h = cursor.getInt(heightColumn)

                // If orientation is 90/270, swap widthInMediaStore and heightInMediaStore.
                if (photo.orientation == 90 ||
                    photo.orientation == 270
                ) {
                    photo.widthInMediaStore = h
                    photo.heightInMediaStore = w
                } else {
                    photo.widthInMediaStore = w
                    photo.heightInMediaStore = h
                }
            }
            false -> {}
        }

        // Blocks the calling thread until the EXIF read finishes or its one-second limit ends; on
        // success readPhotoExif has already set width and height.
        runBlocking {
            val exifInfo = readPhotoExif(photo)
            // Falls back to MediaStore sizes rotated by the cursor's orientation column. For
            // example, w 4000, h 3000 and rotation 90 give width 3000 and height 4000.
            if ((exifInfo == null || exifInfo.width == 0 || exifInfo.height == 0) && ableToReadFromMediaStore) {
                if (w != 0 && h != 0) {
                    val rotate = if (orientationColumn != -1) cursor.getInt(orientationColumn) else 0
                    if (rotate == 90 || rotate == 270) {
                        photo.width = h
                        photo.height = w
                    } else {
                        photo.width = w
                        photo.height = h
                    }
                }
            }
        }

    }

    /**
     * Returns null on timeout, on a failed open or parse, or on any exception; otherwise fills the
     * photo and returns the same sizes.
     */
    suspend fun readPhotoExif(photo: Photo): ExifInfo? {
        try {
            // Plain file paths are turned into a URI string so that Uri.parse and the content
            // resolver can open them.
            val photoUri = if (FileUtil.isFilePath(photo.path)) {
                FileUtil.convertFilePathToUri(photo.path)
            } else {
                photo.path
            }
            // Opening the photo and parsing its EXIF header is limited to one second.
            val exif = withTimeoutOrNull(1000) {
                CoroutineScope(Dispatchers.IO).async {
                runCatching {
                    // A null resolver or stream makes the !! throw, and runCatching turns that
                    // into a null result, which makes the method return null.
                    val stream = AppInfo.application?.contentResolver?.openInputStream(Uri.parse(photoUri))
                    stream!!.use { ExifInterface(it) }
                }.getOrNull()
                }.await()
            } ?: return null

            // Missing tags read as 0 and then fall back to the width and height already on the
            // photo.
            var width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
            var height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)
            if (width <= 0)
                width = photo.width
            if (height <= 0)
                height = photo.height

            var orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            // For 90 and 270 the sizes are swapped so they describe the shown image: a 4000x3000
            // header with ROTATE_90 gives 3000x4000. A 180 rotation keeps the order.
            val exifInfo = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> ExifInfo(height, width, orientation)
                ExifInterface.ORIENTATION_ROTATE_180 -> ExifInfo(width, height, orientation)
                ExifInterface.ORIENTATION_ROTATE_270 -> ExifInfo(height, width, orientation)
                else -> ExifInfo(width, height, orientation)
            }
            photo.dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME)
            //for jallator project
            if (AppInfo.appName == APP_NAME.JallaTor) {
                photo.latLong = exif.latLong
                exifInfo.latLong = photo.latLong
                exifInfo.dateTime = photo.dateTime
                // The timestamp is parsed from the EXIF date, subsecond and offset only when the
                // cursor gave no positive timestamp.
                if (photo.timestamp <= 0) {
                    val timeStampFromGallery = TimeUtil.parseDateTime(
                        exif.getAttribute(ExifInterface.TAG_DATETIME),
                        exif.getAttribute(ExifInterface.TAG_SUBSEC_TIME),
                        exif.getAttribute(ExifInterface.TAG_OFFSET_TIME)
                    )
                    if (timeStampFromGallery != null) {
                        photo.timestamp = timeStampFromGallery
                        exifInfo.timestamp = timeStampFromGallery
                    }
                }
            }

            // Names that FileUtil flags get -1; all others keep the raw EXIF orientation code.
            if (FileUtil.isIgnoreOrientationPhoto(photo.name)) {
                photo.tag_orientation = -1
            } else {
                photo.tag_orientation = orientation
            }
            // These overwrite any earlier width and height, and they are what setPhoto checks
            // before falling back.
            photo.width = exifInfo.width
            photo.height = exifInfo.height
            photo.widthInExif = exifInfo.width
            photo.heightInExif = exifInfo.height
            if (AppInfo.appName == APP_NAME.PhotoTitles) {
                // Runs only when the EXIF sizes disagree with the MediaStore sizes.
                // inJustDecodeBounds reads just the header bounds, without pixels; the bounds are
                // swapped for 90/270, and they replace width and height only when both are
                // positive.
                if (photo.widthInExif > 0 &&
                    photo.heightInExif > 0 &&
                    (photo.widthInExif != photo.widthInMediaStore ||
                            photo.heightInExif != photo.heightInMediaStore)
                ) {
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    AppInfo.application?.contentResolver?.openInputStream(Uri.parse(photoUri))?.use {
                        BitmapFactory.decodeStream(it, null, options)
                    }
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                        orientation == ExifInterface.ORIENTATION_ROTATE_270
                    ) {
                        photo.widthInFile = options.outHeight
                        photo.heightInFile = options.outWidth
                    } else {
                        photo.widthInFile = options.outWidth
                        photo.heightInFile = options.outHeight
                    }
                    if (photo.widthInFile > 0 && photo.heightInFile > 0) {
                        photo.width = photo.widthInFile
                        photo.height = photo.heightInFile
                    }
                }
            }
            return exifInfo
        } catch (e: Exception) {
            // Fields already written before the exception stay on the photo.
            return null
        }
    }
}
