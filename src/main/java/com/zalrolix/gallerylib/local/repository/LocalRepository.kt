/*
 * Reads image rows from MediaStore's external images table and turns them into pages of LocalBean
 * objects, a folder-wide stats triple and best-photo scores. query builds one SQL selection from
 * relative paths, ignored folders, mime types, a caller fragment and a minimum-size clause. It
 * then pages that selection with limit/offset, through a Bundle on Android R and up or a
 * sort-order suffix below that. search runs query on the IO dispatcher and maps each row to a
 * LocalBean, correcting width and height for rotation, then applies the global filter and cached
 * scores. getLocalImageStats is a separate single pass that only counts rows.
 */
package com.zalrolix.gallerylib.local.repository

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils

import androidx.exifinterface.media.ExifInterface

import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bestphoto.BestPhotoConfigHelper
import com.zalrolix.gallerylib.bestphoto.PhotoSelectionService
import com.zalrolix.gallerylib.instagram.repository.GalleryItemPredicate
import com.zalrolix.gallerylib.local.api.AlbumSelectionApi
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import com.zalrolix.gallerylib.manager.GalleryFilterManager
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lint's Range check is suppressed because search and getFolders hand getColumnIndex results,
 * which can be -1, straight to the cursor getters.
 */
@SuppressLint("Range")
open class LocalRepository {

    /**
     * sortBy holds column names and sort a direction word; query writes each column followed by
     * sort, and on Android R and up only the exact string "asc" selects an ascending direction in
     * the Bundle.
     */
    data class SortParam(
            val sortBy: List<String>,
            val sort: String,
    )
    /**
     * pageNum is zero-based, since query skips pageNum * pageSize rows; a relativePath holding one
     * empty string matches every non-empty relative path, and selection is spliced in directly
     * after the mime clause, so it must be empty or start with its own connector such as "and".
     */
    data class Param(
            val relativePath: Array<String>,
            val pageNum: Int,
            val pageSize: Int,
            val ignoreFolderRelativePaths: List<String>,
            val mineType: Array<String>,
            val sortParam: SortParam,
            val selection: String,
    )

    /**
     * search and getFolders look columns up by name, not by the positions noted beside them;
     * IS_FAVORITE is added only on Android R and up, so readers must cope with it being absent.
     */
    private val projection = arrayListOf(
            MediaStore.Images.Media._ID,//0 ID
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,//1 ALBUM_NAME
            MediaStore.Images.Media.DATE_MODIFIED,//2 MODIFIED
            MediaStore.Images.Media.DATE_ADDED,//3 CREATE
            MediaStore.Images.Media.ORIENTATION,//4 ORIENTATION
            MediaStore.Images.Media.MIME_TYPE,//5 MIME
            MediaStore.Images.Media.DATA,//6 DATA
            MediaStore.Images.Media.SIZE,//7 SIZE
            MediaStore.Images.Media.WIDTH,//8 WIDTH
            MediaStore.Images.Media.HEIGHT,//9 HEIGHT
            MediaStore.Images.Media.DISPLAY_NAME
    ).apply {
        add(MediaStore.Images.Media.RELATIVE_PATH)
        add(MediaStore.Images.Media.DATE_TAKEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            add(MediaStore.Images.Media.IS_FAVORITE)
        }
    }
    /**
     * Created on first use, so the score service is only built once search needs cached best-photo
     * scores.
     */
    private val photoSelectionService by lazy {
        PhotoSelectionService(GalleryLib.getApp())
    }
    /**
     * Only added to a selection when external storage is mounted, by query and getFolders.
     */
    val minSizeSelection = "width > 50 and height > 50"
    /**
     * getFolders sorts by both columns descending, so the first row it meets for a folder is the
     * most recent image by date taken, with date added breaking ties.
     */
    val sortColumns = listOf(MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED)

    // Returns (total images, images smaller than 50x50, images with an unsupported mime type), or null on failure
    suspend fun getLocalImageStats(context: Context): Triple<Int, Int, Int>? {
        // Runs on the IO dispatcher; any exception, including a failed query, yields null, while a
        // null cursor yields (0, 0, 0).
        return withContext(Dispatchers.IO) {
            try {
                val statsProjection = arrayOf(
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.WIDTH,
                        MediaStore.Images.Media.HEIGHT,
                        MediaStore.Images.Media.MIME_TYPE
                )
                // Keeps rows whose mime type starts with image/ outside Android/Data/; unlike
                // query there is no size clause, so small images reach the loop and can be
                // counted.
                val statsSelection = AlbumSelectionApi.buildRelativePathExclusion(listOf("Android/Data/")) +
                        " and mime_type LIKE 'image/%'"
                val cursor = context.contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, statsProjection,
                        statsSelection, null, "date_added DESC"
                )
                var total = 0
                var smallCount = 0
                var unsupportedCount = 0
                cursor?.use {
                    val widthIndex = it.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
                    val heightIndex = it.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)
                    val mimeTypeIndex = it.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
                    while (it.moveToNext()) {
                        total++
                        val width = it.getInt(widthIndex)
                        val height = it.getInt(heightIndex)
                        val mimeType = it.getString(mimeTypeIndex)
                        // Both sides must be under 50, so a 30x800 image is not counted as small.
                        if (width < 50 && height < 50) {
                            smallCount++
                        }
                        // Rows are checked against the mime list from GalleryMimeTypeManager, so
                        // any image/ type missing from that list adds to the third count.
                        if (mimeType !in GalleryMimeTypeManager.getMimeTypes()) {
                            unsupportedCount++
                        }
                    }
                }
                Triple(total, smallCount, unsupportedCount)
            } catch (e: Exception) {
                null
            }
        }
    }

    fun query(param: Param): Cursor? {
        val contentResolver = GalleryLib.getApp().contentResolver
        val relativePaths = param.relativePath
        val selection = param.selection
        val mimeTypes = param.mineType
        val sortParam = param.sortParam

        // One path gives a single equality, or "relative_path != ''" with no argument when that
        // path is empty; several paths become "relative_path = ? or relative_path = ?" with one
        // argument each, e.g. two paths give two placeholders.
        val (relativePathSelection, selectionArgs) = if (relativePaths.size == 1) {
            val single = relativePaths.first()
            if (single.isEmpty()) {
                Pair("relative_path != '' ", emptyArray<String>())
            } else {
                Pair("relative_path = ? ", arrayOf(single))
            }
        } else {
            val sb = StringBuilder()
            relativePaths.forEachIndexed { index, _ ->
                if (index != relativePaths.size - 1) {
                    sb.append("relative_path = ? or ")
                } else {
                    sb.append("relative_path = ? ")
                }
            }
            Pair(sb.toString(), relativePaths)
        }
        // Path values come first and mime types after them, matching the order in which those
        // clauses appear in fullSelection.
        val args = selectionArgs + mimeTypes
        val mimeSelection = AlbumSelectionApi.buildMimeTypeSelection(mimeTypes)
        // With storage unmounted the ignored-folder exclusion and minSizeSelection are left out,
        // so only path, mime and caller clauses apply.
        val fullSelection = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val ignoredPathsSelection = AlbumSelectionApi.buildRelativePathExclusion(param.ignoreFolderRelativePaths)
            "$relativePathSelection and $ignoredPathsSelection and ($mimeSelection) $selection and $minSizeSelection"
        } else {
            "$relativePathSelection and ($mimeSelection) $selection"
        }
        // 1. 获取分页参数
        val pageSize = param.pageSize
        val pageNum = param.pageNum
        return try {
            // For example pageNum 2 and pageSize 30 give offset 60, returning rows 60 to 89 of the
            // sorted result.
            val offset = pageNum * pageSize
            // Android R and up receive selection, arguments, sort and limit through a query
            // Bundle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val queryArgs = Bundle().apply {
                    putInt(
                        ContentResolver.QUERY_ARG_SORT_DIRECTION,
                        if (sortParam.sort == "asc") ContentResolver.QUERY_SORT_DIRECTION_ASCENDING else ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                    )
                    // With the example above the limit clause is "30 offset 60".
                    putString(ContentResolver.QUERY_ARG_SQL_LIMIT, "$pageSize offset $offset")
                    // sortBy [datetaken, date_added] with sort "desc" becomes "datetaken desc
                    // ,date_added desc ".
                    putString(
                        ContentResolver.QUERY_ARG_SQL_SORT_ORDER,
                        sortParam.sortBy.joinToString(separator = ",") {
                            "$it ${sortParam.sort} "
                        }
                    )
                    putString(ContentResolver.QUERY_ARG_SQL_SELECTION, fullSelection)
                    putStringArray(
                        ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                        args
                    )
                }
                contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection.toTypedArray(),
                        queryArgs, null
                )
            } else {
                // Below R there is no Bundle query, so the limit clause is appended to the
                // sort-order string, e.g. "datetaken desc  limit 30 offset 60".
                val  sortOrder = sortParam.sortBy.joinToString(separator = ",") {
                    "$it ${sortParam.sort} "
                }+ " limit $pageSize offset $offset"
                contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection.toTypedArray(),
                        fullSelection, args, sortOrder
                )
            }
        } catch (e: Exception) {
            // A failed query returns null, which search turns into an empty page with no next page
            // number.
            null
        }
    }

    /**
     * Returns one page of beans plus the next page number, or null when the query produced no rows
     * or failed.
     */
    suspend fun search(param: Param): SearchResponseBody<LocalBean, Int> {
        return withContext(Dispatchers.IO) {
            // 1. 查询数据库
            val cursor = query(param) ?: return@withContext SearchResponseBody(arrayListOf(), null, null)
            // 2. 解析数据
            val beanList = mutableListOf<LocalBean>()
            // The favourite column's index is looked up once; -1 below R or when the column is
            // missing makes every row non-favourite.
            val isFavoriteIndex = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                cursor.getColumnIndex(MediaStore.Images.ImageColumns.IS_FAVORITE) 
            } else {
                -1 
            }
            while (cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                val dir = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                // Rows without a bucket name are skipped unless "/" is one of the requested
                // relative paths.
                if (!TextUtils.isEmpty(dir) || "/" in param.relativePath) {
                    val updateTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))
                    val createTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED))
                    val dateTakenTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN))
                    val isFavorite = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        isFavoriteIndex >= 0 && cursor.getInt(isFavoriteIndex) == 1
                    } else {
                        false
                    }
                    val orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION))
                    val mineType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE))
                    val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                    val size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))
                    // 根据orientation 处理 size -》width, height
                    val width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH))
                    val height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT))
                    val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                    val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    //当文件为脏数据时，width，height是无效的，调整处理
                    val widthHeightOrientation = if (width != 0 && height != 0 || GalleryLib.galleryConfig.enableAutoFixOrientation != null) {
                        // 顺时针旋转90或者旋转270的将width和height重新交换
                        if (orientation == 90 || orientation == 270) {
                            Triple(height, width, orientation)
                        } else {
                            Triple(width, height, orientation)
                        }
                    } else {
                        // Any failure opening or parsing the image, or a null stream, falls back
                        // to the column values and orientation.
                        kotlin.runCatching {
                            GalleryLib.getApp().contentResolver?.openInputStream(uri)?.use {
                                val exifInterface = ExifInterface(it)
                                val widthInExif = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
                                val heightInExif = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)

                                val orientationInExif = exifInterface.getAttributeInt(
                                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
                                )

                                // 180 degrees keeps width and height in place; every EXIF value
                                // other than the three rotations reports 0 degrees.
                                val orientationDegrees = when (orientationInExif) {
                                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                                    ExifInterface.ORIENTATION_ROTATE_90 -> {
                                        return@use Triple(heightInExif, widthInExif, 90)// 将顺时针旋转90或者旋转270的width和height重新交换
                                    }

                                    ExifInterface.ORIENTATION_ROTATE_270 -> {
                                        return@use Triple(heightInExif, widthInExif, 270)// 将顺时针旋转90或者旋转270的width和height重新交换
                                    }

                                    else -> 0
                                }

                                Triple(widthInExif, heightInExif, orientationDegrees)
                            }
                        }.getOrNull() ?: Triple(width, height, orientation)
                    }

                    try {
                        beanList.add(
                                LocalBean(
                                        id.toString(),
                                        uri,
                                        updateTime,
                                        createTime,
                                        dateTakenTime,
                                        widthHeightOrientation.third,
                                        mineType,
                                        name,
                                        widthHeightOrientation.first,
                                        widthHeightOrientation.second,
                                        path,
                                        size,
                                        dir ?: "",
                                        isFavorite
                                )
                        )
                    } catch (e: Exception) {
                    }
                }
            }
            // The row count must be read before the cursor is closed.
            val rowCount = cursor.count
            cursor.close()
            // The next page is decided from the rows the query returned, before any filtering. A
            // page emptied only by filtering still offers a next page, while a page with no rows
            // ends paging.
            val nextPageNum = if (rowCount == 0) {
                null
            } else {
                param.pageNum + 1
            }
            if (GalleryFilterManager.filterEnabled) {
                // Beans for which the predicate returns true are dropped; false or null keeps
                // them.
                beanList.removeIf { GalleryItemPredicate(4)(it) == true }
            }
            if (com.zalrolix.gallerylib.manager.GalleryManager.isBestPhotoEnabled) {
                val dataItemModifySharedMap = mutableMapOf<String, Float>()
                // Beans are sent to the score cache in batches of 300 as uri-to-modified-time
                // pairs; scores are then matched back by uri string, and beans without a cached
                // score keep their existing value.
                beanList.chunked(300).forEach { perBeanList: List<LocalBean> ->
                    val itemModifyPairs: List<Pair<String, Long>> = perBeanList.mapNotNull { bean ->
                        bean.uri?.toString()?.let { uriString ->
                            Pair(uriString, bean.modifiedTime)
                        }
                    }
                    val res = photoSelectionService.readCachedScores(itemModifyPairs.toMap())
                    dataItemModifySharedMap.putAll(res)
                }
                // 遍历beanList 将 dataItemModifySharedMap 路径字段设置给 localbean.overallScore
                beanList.forEach { localBean ->
                    localBean.uri?.toString()?.let { path ->
                        dataItemModifySharedMap[path]?.let { score ->
                            localBean.overallScore = score
                        }
                    }
                }
            }
            return@withContext SearchResponseBody(beanList, nextPageNum, null)
        }
    }

    companion object
}
