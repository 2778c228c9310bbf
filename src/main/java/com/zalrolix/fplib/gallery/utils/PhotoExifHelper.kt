/*
 * Reads EXIF data from a photo's content URI and builds an ExifInfo whose width and height match
 * how the image is displayed. The stream is opened and parsed on the IO dispatcher under a
 * one-second limit. A timeout, a missing stream or any error makes the result null.
 */
package com.zalrolix.fplib.gallery.utils

import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.local.util.TimeUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

object PhotoExifHelper {
    suspend fun readImageExif(localPhoto: Photo): ExifInfo? {
        return try {
            val uri = Uri.parse(localPhoto.uri)
            val timestamp = localPhoto.timestamp
            // The limit is 1000 ms, and the inner catch turns any failure while opening or parsing
            // into null. A null from either one skips the let block.
            withTimeoutOrNull(1000) {
                CoroutineScope(Dispatchers.IO).async {
                try {
                    val contentResolver = GalleryLib.getApp().contentResolver
                    contentResolver?.openInputStream(uri)?.use { inputStream ->
                        ExifInterface(inputStream)
                    }
                } catch (e: Throwable) {
                    null
                }
                }.await()
            }?.let { exif ->
                var width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
                var height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)
                width = if (width > 0) width else {
                    localPhoto.width
                }
                height = if (height > 0) height else localPhoto.height
                // Only ROTATE_90 and ROTATE_270 swap the pair, so 4000 by 3000 stored with
                // ROTATE_90 yields ExifInfo(3000, 4000, ROTATE_90); every other orientation keeps
                // the stored order.
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
                // Rotated by 90 or 270 degrees: swap width and height
                val exifInfo = if (orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_ROTATE_270
                ) ExifInfo(
                    height,
                    width,
                    orientation
                ) else ExifInfo(
                    width,
                    height,
                    orientation
                )

                // JallaTor only
                if (AppInfo.getAppName() === APP_NAME.JallaTor) {
                    // Location and the date string are copied only when the app-name check
                    // matches; otherwise these fields stay null.
                    exifInfo.latLong = exif.latLong
                    exifInfo.dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME)
                    // A timestamp is parsed from the EXIF date, subsecond and offset tags only
                    // when the Photo has none above zero; otherwise the field stays null.
                    if (timestamp <= 0) {
                        exifInfo.timestamp = TimeUtil.parseDateTime(
                            exif.getAttribute(ExifInterface.TAG_DATETIME),
                            exif.getAttribute(ExifInterface.TAG_SUBSEC_TIME),
                            exif.getAttribute(ExifInterface.TAG_OFFSET_TIME)
                        )
                    }
                }
                exifInfo
            }
        } catch (e: Exception) {
            null
        }
    }
}
