/*
 * Reads image rows from the device's MediaStore and turns each one into a PhotoItem, doing the
 * work on the IO dispatcher. Both public suspend functions check read permission first. They then
 * build a ContentResolver query Bundle holding the selection, its arguments, the sort order and an
 * optional limit. That Bundle goes to the shared private cursor reader, which requests the column
 * projection built on each call. The flow wrapper calls getRecentPhotos once per collection, and
 * the class keeps no state between calls except the Context.
 */
package com.zalrolix.gallerylib.bestphoto

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * Repository class for handling photo-related operations.
 * Provides methods to query photos on the device.
 */
class PhotoRepository(private val context: Context) {

    companion object {
        /**
         * Builds a new array on each call, with ten base columns and IS_FAVORITE added only on
         * Android R and later.
         */
        private fun photoProjection(): Array<String> {
            val base = arrayOf<String>(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.ORIENTATION,
            )
            // This version check must stay in step with the one in queryPhotos, which looks up
            // IS_FAVORITE only when this branch has requested it.
            return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                base + MediaStore.Images.ImageColumns.IS_FAVORITE
            } else {
                base
            }
        }
    }

    /**
     * Queries external images with the given Bundle and copies every row, in cursor order, into a
     * new list. A null cursor yields an empty list, and a missing projected column makes
     * getColumnIndexOrThrow throw. The use block closes the cursor even when that happens.
     */
    private fun queryPhotos(queryArgs: Bundle, logTag: String): List<PhotoItem> {
        val photos = mutableListOf<PhotoItem>()
        val resolver = context.contentResolver
        // Used only to number the log lines, and created per call, so each query counts from 1.
        val photoIndex = AtomicInteger(0)

        resolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            photoProjection(),
            queryArgs,
            null
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val dateTakenColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)
            val dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
            val dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
            val widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
            val heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)
            val displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
            val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
            val mimeTypeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
            val orientationColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION)
            // -1 marks the column as absent on older releases; on R and later the lookup either
            // finds it or throws.
            val isFavoriteColumn = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.IS_FAVORITE)
            } else {
                -1
            }

            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                val dateTaken = cursor.getLong(dateTakenColumn)
                val dateAdded = cursor.getLong(dateAddedColumn)
                val dateModified = cursor.getLong(dateModifiedColumn)
                val width = cursor.getInt(widthColumn)
                val height = cursor.getInt(heightColumn)
                // Null names and MIME types become empty strings, so PhotoItem always receives
                // non-null text.
                val displayName = cursor.getString(displayNameColumn) ?: ""
                val size = cursor.getLong(sizeColumn)
                val mimeType = cursor.getString(mimeTypeColumn) ?: ""
                val orientation = cursor.getInt(orientationColumn)
                val isFavoriteFromDevice = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                    isFavoriteColumn >= 0
                ) {
                    // Only a stored value of exactly 1 counts as a favorite; any other value reads
                    // as false.
                    cursor.getInt(isFavoriteColumn) == 1
                } else {
                    false
                }

                // Width and height are swapped for quarter turns so they describe the upright
                // image. For example, a stored 4000x3000 image with orientation 90 becomes width
                // 3000 and height 4000. Orientations of 0, 180 or any other value keep the stored
                // sizes.
                val isRotated = orientation == 90 || orientation == 270
                val actualWidth = if (isRotated) height else width
                val actualHeight = if (isRotated) width else height

                // The row id is appended as the last path segment of the external images URI, so
                // id 42 gives a URI ending in /42.
                val contentUri = android.net.Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id.toString()
                )
                // Logs every row read; incrementAndGet makes the count 1-based.
                Log.d("PhotoRepository", "$logTag: ${photoIndex.incrementAndGet()} $displayName dateTaken = $dateTaken dateAdded = $dateAdded isFavorite = $isFavoriteFromDevice")
                photos.add(
                    PhotoItem(
                        id = id,
                        uri = contentUri.toString(),
                        dateModified = dateModified,
                        dateTaken = dateTaken,
                        dateAdded = dateAdded,
                        width = actualWidth,
                        height = actualHeight,
                        name = displayName,
                        size = size,
                        mimeType = mimeType,
                        orientation = orientation,
                        isFavorite = isFavoriteFromDevice,
                        latitude = null,
                        longitude = null,
                    )
                )
            }
        }
        // The list order is whatever the provider returned for the sort order in queryArgs.
        return photos
    }

    /**
     * Retrieves photos within a specific time range [startTimeMillis, endTimeMillis].
     *
     * @param startTimeMillis Start time in milliseconds since epoch
     * @param endTimeMillis End time in milliseconds since epoch
     * @param onlyCameraPhotos If true, only photos whose bucket name contains "Camera" are returned.
     * @param includeDateAdded If true, uses DATE_TAKEN for photos with timestamps and includes
     *                        photos with missing/0 DATE_TAKEN but valid DATE_ADDED within the range.
     *                        Defaults to false.
     * @return List of photos within the time range, sorted by newest first
     */
    suspend fun getPhotosInTimeRange(
        startTimeMillis: Long,
        endTimeMillis: Long,
        onlyCameraPhotos: Boolean = false,
        includeDateAdded: Boolean = false
    ): List<PhotoItem> = withContext(Dispatchers.IO) {
        // A missing permission returns an empty list with no query and no log, which callers
        // cannot tell apart from an empty range.
        if (!PermissionUtil.getInstance().hasPhotoReadPermission(context)) return@withContext emptyList()

        // Validate time range
        if (startTimeMillis > endTimeMillis) {
            Log.e("PhotoRepository",
                "getPhotosInTimeRange: Invalid time range - start time (" +
                        "$startTimeMillis) is after end time (" +
                        "$endTimeMillis)")
            return@withContext emptyList()
        }
        // Build selection and selection args for the query
        val selectionParts = mutableListOf<String>()
        val selectionArgs = mutableListOf<String>()

        // DATE_TAKEN is compared in milliseconds and DATE_ADDED in seconds. The seconds bounds
        // come from truncating division, which can widen the window. For example, start 5,500 ms
        // and end 9,999 ms give seconds 5 to 9, so a photo added at second 5, which is 5,000 ms,
        // passes although it precedes the start.
        if (includeDateAdded) {
            // Time-range filter: prefer DATE_TAKEN; if DATE_TAKEN is missing/0, fall back to DATE_ADDED.
            // Note: DATE_ADDED is stored in seconds, so convert from ms -> s when comparing.
            selectionParts.add(
                "((" +
                    "${MediaStore.Images.Media.DATE_TAKEN} >= ? " +
                    "AND " +
                    "${MediaStore.Images.Media.DATE_TAKEN} <= ?" +
                ") OR (" +
                    "(" +
                        "${MediaStore.Images.Media.DATE_TAKEN} IS NULL " +
                        "OR ${MediaStore.Images.Media.DATE_TAKEN} = 0" +
                    ") " +
                    "AND " +
                    "${MediaStore.Images.Media.DATE_ADDED} >= ? " +
                    "AND " +
                    "${MediaStore.Images.Media.DATE_ADDED} <= ?" +
                "))"
            )
            // These four arguments must follow the order of the four placeholders: taken start,
            // taken end, added start, added end.
            selectionArgs.add(startTimeMillis.toString())
            selectionArgs.add(endTimeMillis.toString())
            selectionArgs.add((startTimeMillis / 1000).toString())
            selectionArgs.add((endTimeMillis / 1000).toString())
        } else {
            // Default: Filter by DATE_TAKEN within the time range
            selectionParts.add("(${MediaStore.Images.Media.DATE_TAKEN} >= ? AND ${MediaStore.Images.Media.DATE_TAKEN} <= ?)")
            selectionArgs.add(startTimeMillis.toString())
            selectionArgs.add(endTimeMillis.toString())
        }

        // If filtering for camera photos only, add bucket name filter
        if (onlyCameraPhotos) {
            // The pattern matches any bucket name that contains Camera anywhere, not only a bucket
            // named exactly Camera.
            selectionParts.add("${MediaStore.Images.Media.BUCKET_DISPLAY_NAME} LIKE ?")
            selectionArgs.add("%Camera%")
        }

        // Each part is joined with AND. The date clause carries its own outer parentheses, so its
        // OR cannot capture the camera condition.
        val selection = selectionParts.joinToString(" AND ")

        // Rows are sorted newest capture first. With includeDateAdded, rows that matched through
        // DATE_ADDED have DATE_TAKEN of 0, or null, which SQLite orders lowest. They therefore
        // follow the dated rows and are ordered among themselves by DATE_ADDED.
        val queryArgs = Bundle().apply {
            putString(
                android.content.ContentResolver.QUERY_ARG_SQL_SORT_ORDER,
                "${MediaStore.Images.Media.DATE_TAKEN} DESC, ${MediaStore.Images.Media.DATE_ADDED} DESC"
            )
            putString(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
            putStringArray(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs.toTypedArray())
        }

        // The query runs here, already on the IO dispatcher entered by withContext.
        val photos = queryPhotos(queryArgs, "getPhotosInTimeRange")

        Log.d("PhotoRepository",
            "getPhotosInTimeRange: Found ${photos.size} photos between " +
                    "${Date(startTimeMillis)} and ${Date(endTimeMillis)}")

        // The last expression is the value returned from withContext.
        photos
    }

    /**
     * Gets the most recent photos from the device, ordered by when they were **taken** (capture time),
     * newest first; ties break on date added.
     *
     * @param limit Maximum number of photos to return. Set to 0 or less for no limit (all photos).
     * @param onlyFromCameraFolder When true, restricts to [MediaStore.Images.Media.BUCKET_DISPLAY_NAME] matches (e.g. `%Camera%`).
     */
    suspend fun getRecentPhotos(limit: Int, onlyFromCameraFolder: Boolean = false): List<PhotoItem> =
        withContext(Dispatchers.IO) {
            // This is the same permission gate as in getPhotosInTimeRange: without permission the
            // result is an empty list with no query.
            if (!PermissionUtil.getInstance().hasPhotoReadPermission(context)) {
                return@withContext emptyList()
            }

            val queryArgs = Bundle().apply {
                putString(
                    android.content.ContentResolver.QUERY_ARG_SQL_SORT_ORDER,
                    "${MediaStore.Images.Media.DATE_TAKEN} DESC, ${MediaStore.Images.Media.DATE_ADDED} DESC"
                )
                // There is no time filter here. When the camera flag is off, no selection is set
                // at all, so every external image row qualifies.
                if (onlyFromCameraFolder) {
                    putString(
                        android.content.ContentResolver.QUERY_ARG_SQL_SELECTION,
                        "${MediaStore.Images.Media.BUCKET_DISPLAY_NAME} LIKE ?"
                    )
                    putStringArray(
                        android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                        arrayOf("%Camera%"),
                    )
                }
                // Only a positive limit is passed. A limit of 0 or below leaves the key out, so
                // every matching row is returned.
                if (limit > 0) {
                    @Suppress("NewApi")
                    putInt(android.content.ContentResolver.QUERY_ARG_LIMIT, limit)
                }
            }

            queryPhotos(queryArgs, "getRecentPhotos")
        }

    /**
     * Emits the result of [getRecentPhotos] once.
     */
    fun getRecentPhotosFlow(limit: Int, onlyFromCameraFolder: Boolean = false): Flow<List<PhotoItem>> = flow {
        // This is a cold flow, so each collection runs a new permission check and query, emits one
        // list, and completes. getRecentPhotos moves to the IO dispatcher itself, whatever context
        // the collector uses.
        emit(getRecentPhotos(limit, onlyFromCameraFolder))
    }

}
