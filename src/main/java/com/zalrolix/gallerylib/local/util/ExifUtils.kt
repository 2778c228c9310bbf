/*
 * Reads metadata for a content URI on the IO dispatcher and combines three sources into one
 * ExifInfo: the resolver's MIME type, the size column from a resolver query, and EXIF tags. The
 * EXIF read is wrapped in a one second timeout, and any exception while reading becomes null.
 * Without EXIF data, width, height, orientation and both dates fall back to 0, and location falls
 * back to null. The two date values go through TimeUtil.parseDateTime.
 */
package com.zalrolix.gallerylib.local.util

import android.app.Application
import android.net.Uri
import android.provider.OpenableColumns
import androidx.exifinterface.media.ExifInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object ExifUtils {
    suspend fun getExifInfo(application: Application, uri: Uri): ExifInfo {
        return withContext(Dispatchers.IO) {
            // MIME type as reported by the content resolver.
            val mimeType = application.contentResolver.getType(uri) ?: ""

            // File size.
            var size = 0L
            // use closes the cursor. A null cursor, an empty result or a missing SIZE column
            // leaves size at 0.
            application.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val sizeColumn = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (cursor.moveToFirst() && sizeColumn >= 0) {
                    size = cursor.getLong(sizeColumn)
                }
            }

            // The rest of it comes from EXIF, read with a one second timeout.
            val exif = withTimeoutOrNull(1000) {
                // A null stream, or any exception thrown while opening or parsing the stream,
                // yields null rather than failing the whole call.
                runCatching {
                    application.contentResolver.openInputStream(uri)?.use {
                        androidx.exifinterface.media.ExifInterface(it)
                    }
                }.getOrNull()
            }
            // Width and height
            val width = exif?.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0) ?: 0
            val height = exif?.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0) ?: 0

            // Orientation, rotation needed to map encoded form to displayed form.
            val orientation = exif?.let { e ->
                when(e.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    // Mirrored orientations map to the rotation they share with their plain
                    // counterpart, dropping the flip; for example ORIENTATION_TRANSVERSE gives 90.
                    // A horizontal flip and unknown values give 0.
                    ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSVERSE -> 90
                    ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180
                    ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSPOSE -> 270
                    else -> 0
                }
            } ?: 0

            // Dates stored in EXIF, 0 when missing or unparsable.
            val dateTime = TimeUtil.parseDateTime(
                exif?.getAttribute(ExifInterface.TAG_DATETIME),
                exif?.getAttribute(ExifInterface.TAG_SUBSEC_TIME),
                exif?.getAttribute(ExifInterface.TAG_OFFSET_TIME)
            ) ?: 0L
            val dateTimeOriginal = TimeUtil.parseDateTime(
                exif?.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL),
                exif?.getAttribute(ExifInterface.TAG_SUBSEC_TIME_ORIGINAL),
                exif?.getAttribute(ExifInterface.TAG_OFFSET_TIME_ORIGINAL)
            ) ?: 0L

            // Geolocation
            val latLng = exif?.latLong

            ExifInfo(width, height,  orientation, mimeType, size, dateTime, dateTimeOriginal, latLng)
        }
    }
}
