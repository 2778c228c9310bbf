/*
 * Builds the album list by scanning every qualifying MediaStore image once and grouping rows by
 * relative path. Rows arrive newest first, so the first row of each path supplies that Folder's
 * cover uri, bucket id and name, and later rows only raise its count. Folders come back ordered by
 * image count, largest first, with no next page; failures come back as an empty body carrying the
 * exception.
 */
package com.zalrolix.gallerylib.local.repository

import android.content.ContentUris
import android.os.Environment
import android.provider.MediaStore

import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.local.api.AlbumSelectionApi
import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LocalRepository.getFolders(): SearchResponseBody<Folder, Int> {

    return withContext(Dispatchers.IO) {
        try {
            val map = mutableMapOf<String, Folder>()
            val list = ArrayList<Folder>()
            val projection = mutableListOf(
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE
            )
            projection.add(MediaStore.Images.Media.RELATIVE_PATH)
            // Produces "datetaken DESC,date_added DESC" from sortColumns.
            val sortOrder = sortColumns.joinToString(",") { "$it DESC" }
            val mimeTypes = GalleryMimeTypeManager.getMimeTypes()
            val mimeTypeSelection = AlbumSelectionApi.buildMimeTypeSelection(mimeTypes)
            // mimeTypes is the only selection-args array passed; with storage unmounted the
            // Android/Data/ exclusion and minSizeSelection are dropped.
            val selection = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val ignoredPathsSelection = AlbumSelectionApi.buildRelativePathExclusion(listOf("Android/Data/"))
                " $ignoredPathsSelection and ($mimeTypeSelection) and $minSizeSelection"
            } else {
                "($mimeTypeSelection)"
            }
            val cursor = GalleryLib.getApp().contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection.toTypedArray(),
                    selection,
                    mimeTypes,
                    sortOrder
            )

            // A null cursor gives an empty list rather than an error body.
            if (cursor == null) {
                return@withContext SearchResponseBody(arrayListOf(), null, null)
            }

            while (cursor.moveToNext()) {
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                val relativePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH))
                // The first row seen for a path creates its Folder with count 1 and records it in
                // both the map and the ordered list.
                if (!map.containsKey(relativePath)) {
                    val bucketId =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                    val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                    val name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                    val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                    val folder = Folder().apply {
                        this.count = 1
                        this.name = if (name.isNullOrEmpty()) "" else name
                        this.uri = uri
                        this.bucketId = bucketId
                        this.path = relativePath
                        this.relativePath = relativePath
                    }
                    map[relativePath] = folder
                    list.add(folder)
                } else {
                    val folder = map[relativePath]
                    // Later rows for the same path add one to that Folder's count.
                    folder?.count = folder?.count?.plus(1) ?: 0
                }
            }
            cursor.close()
            // The sort is stable, so folders with equal counts keep the order of their newest
            // image.
            if (list.size > 1) {
                list.sortByDescending {
                    it.count
                }
            }
            SearchResponseBody(list, null, null)
        } catch (e: Exception) {
            SearchResponseBody(arrayListOf(), null, e)
        }
    }
}
