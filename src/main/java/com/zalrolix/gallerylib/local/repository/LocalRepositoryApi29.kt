/*
 * Runs paged and counting media-store photo queries bounded by a month, a year, a millisecond date
 * range, or a folder path, each switched onto the IO dispatcher. Every date query builds a Param
 * whose extra selection accepts a row if either its added time or its taken time lies in the
 * range, then passes it to the inherited search or query. Paged results are then normalized so
 * addedTime holds the taken time in seconds when one exists, and rows outside the range are
 * dropped. Count methods only count cursor rows from the SQL selection and skip that
 * normalization.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.exp.monthToMilliSecondsRange
import com.zalrolix.gallerylib.exp.yearToMilliSecondsRange
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reuses the base class's search, query and sortColumns and changes only how date filtering and
 * post-processing are done.
 */
class LocalRepositoryApi29() : LocalRepositoryV2() {

    // date_added is stored in seconds, datetaken in milliseconds
    private fun getSelectionParam(start: Long, end: Long): String =
        "and (((date_added >= ${
            start / 1000
        }) and (date_added < ${end / 1000})) or ((datetaken >= ${start}) and (datetaken < ${end})))"

    /**
     * Failures inside the try become an empty body with a null page token and the exception as its
     * error.
     */
    override suspend fun searchPagedPhotosByMonth(
        month: Int, year: Int, size: Int, pageToken: Int, sort: SortParam
    ): SearchResponseBody<LocalBean, Int> = withContext(Dispatchers.IO) {
        try {
            val (start, end) = com.zalrolix.gallerylib.exp.monthToMilliSecondsRange(
                year, month
            )
            val param = Param(/*paths*/
                arrayOf(""),
                pageToken, size, /*blacklist*/
                listOf(
                    "Android/Data/"
                ), /*mimes*/
                GalleryMimeTypeManager.getMimeTypes(), sort, getSelectionParam(start, end)
            )
            // Because the selection is an OR, a row can arrive here because its date_added matches
            // while its taken time lies outside the range.
            val response = search(param)
            // Replaces the added time with the taken time, converted from milliseconds to seconds,
            // so the range check below judges by when the photo was taken.
            response.data.forEach {
                if (it.takenTime > 0) {
                    it.addedTime = it.takenTime / 1000
                }
            }
            // Keeps seconds in [start/1000, end/1000). For example, with start 1_700_000_000_000
            // ms, a photo added at 1_700_100_000 s but taken at 1_699_000_000_000 ms gets
            // addedTime 1_699_000_000 and is removed. A page can therefore hold fewer than size
            // items while nextPageToken is unchanged.
            response.data.removeIf {
                it.addedTime < start / 1000 || it.addedTime >= end / 1000
            }

            SearchResponseBody(response.data, response.nextPageToken, response.error)
        } catch (e: Exception) {
            SearchResponseBody(arrayListOf(), null, e)
        }
    }

    /**
     * Takes no sort argument and always sorts sortColumns descending.
     */
    override suspend fun searchPagedPhotosByYear(
        year: Int, size: Int, pageToken: Int
    ): SearchResponseBody<LocalBean, Int> = withContext(Dispatchers.IO) {
        try {
            val (start, end) = yearToMilliSecondsRange(year)
            val param = Param(/*paths*/
                arrayOf(""),
                pageToken, size, /*blacklist*/
                listOf(
                    "Android/Data/"
                ), /*mimes*/
                GalleryMimeTypeManager.getMimeTypes(), SortParam(
                    sortColumns, "desc"
                ), getSelectionParam(start, end)
            )

            val response = search(param)
            response.data.forEach {
                if (it.takenTime > 0) {
                    it.addedTime = it.takenTime / 1000
                }
            }
            response.data.removeIf {
                it.addedTime < start / 1000 || it.addedTime >= end / 1000
            }

            SearchResponseBody(response.data, response.nextPageToken, response.error)
        } catch (e: Exception) {
            SearchResponseBody(arrayListOf(), null, e)
        }
    }

    /**
     * The caller supplies start and end directly in milliseconds; end is exclusive.
     */
    override suspend fun searchPagedPhotosByDateRange(
        start: Long, end: Long, size: Int, pageToken: Int, sort: SortParam
    ): SearchResponseBody<LocalBean, Int> = withContext(Dispatchers.IO) {
        try {

            val param = Param(/*paths*/
                arrayOf(""),
                pageToken, size, /*blacklist*/
                listOf(
                    "Android/Data/"
                ), /*mimes*/
                GalleryMimeTypeManager.getMimeTypes(), sort, getSelectionParam(start, end)
            )

            val response = search(param)
            response.data.forEach {
                if (it.takenTime > 0) {
                    it.addedTime = it.takenTime / 1000
                }
            }
            response.data.removeIf {
                it.addedTime < start / 1000 || it.addedTime >= end / 1000
            }

            // Returns the same response object whose list was filtered in place, instead of
            // building a new body.
            response
        } catch (e: Exception) {
            SearchResponseBody(arrayListOf(), null, e)
        }
    }

    /**
     * Counts every row matching the OR selection with offset 0 and limit Int.MAX_VALUE, without
     * the taken-time filtering the paged methods apply. A count may therefore exceed the number of
     * items paging returns.
     */
    override suspend fun searchPhotosSizeByMonth(month: Int, year: Int): Int =
        withContext(Dispatchers.IO) {
            val (start, end) = monthToMilliSecondsRange(year, month)
            val param = Param(/*paths*/
            arrayOf(""),
            0, Int.MAX_VALUE, /*blacklist*/
            listOf(
                "Android/Data/"
            ), /*mimes*/
            GalleryMimeTypeManager.getMimeTypes(), SortParam(
                sortColumns, "desc"
            ), getSelectionParam(start, end)
            )
            val cursor = query(param)
            // A null cursor is reported as zero photos.
            if (cursor == null) return@withContext 0
            val size = cursor.count
            // The count is read before closing, and any exception from close is swallowed so the
            // count is still returned.
            try {
                cursor.close()
            } catch (e: Exception) {

            }
            size
        }

    /**
     * Same counting flow as the month version, over the whole year's millisecond range.
     */
    override suspend fun searchPhotosSizeByYear(year: Int): Int = withContext(Dispatchers.IO) {
        val (start, end) = yearToMilliSecondsRange(year)
        val param = Param(/*paths*/
        arrayOf(""),
        0, Int.MAX_VALUE, /*blacklist*/
        listOf(
            "Android/Data/"
        ), /*mimes*/
        GalleryMimeTypeManager.getMimeTypes(), SortParam(
            sortColumns, "desc"
        ), getSelectionParam(start, end)
        )
        val cursor = query(param)
        if (cursor == null) return@withContext 0
        val size = cursor.count
        try {
            cursor.close()
        } catch (e: Exception) {

        }
        size
    }

    /**
     * Same counting flow over a caller-given millisecond range.
     */
    override suspend fun searchPhotosSizeByDateRange(start: Long, end: Long): Int =
        withContext(Dispatchers.IO) {
            val param = Param(/*paths*/
            arrayOf(""),
            0, Int.MAX_VALUE, /*blacklist*/
            listOf(
                "Android/Data/"
            ), /*mimes*/
            GalleryMimeTypeManager.getMimeTypes(), SortParam(
                sortColumns, "desc"
            ), getSelectionParam(start, end)
            )
            val cursor = query(param)
            if (cursor == null) return@withContext 0
            val size = cursor.count
            try {
                cursor.close()
            } catch (e: Exception) {

            }
            size
        }

    /**
     * Runs outside any try, so exceptions from search reach the caller instead of becoming an
     * error body.
     */
    override suspend fun searchPagedPhotosByPath(
        path: String, size: Int, pageToken: Int, sort: SortParam
    ): SearchResponseBody<LocalBean, Int> = withContext(Dispatchers.IO) {
        // Passes an empty extra selection, so no date bound is applied; only the path, blacklist
        // and MIME types limit the rows.
        val param = Param(/*paths*/
            arrayOf(path),
            pageToken, size, /*blacklist*/
            listOf(
                "Android/Data/"
            ), /*mimes*/
            GalleryMimeTypeManager.getMimeTypes(), sort, ""
        )

        val response = search(param)
        // Still converts the taken time to seconds in addedTime, but no rows are removed
        // afterwards.
        response.data.forEach {
            if (it.takenTime > 0) {
                it.addedTime = it.takenTime / 1000
            }
        }
        response
    }
}
