/*
 * Loads every photo of an album. It requests pages from getAlbumInfo on the IO dispatcher and
 * merges them into a map keyed by photo id. getPhotosPage turns an unreadable response into an
 * empty page, which stops the loop. An exception from the request itself reaches the outer
 * runCatching, which drops everything collected so far and returns an empty map.
 */
package com.zalrolix.utils

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiInterface
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.mapNotNull

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AlbumPhotoUtil {

    /**
     * Fetch every photo in an album, page by page.
     */
    suspend fun getAlbumPhotos(albumId: String?): Map<String, Photo>{
        // A null or empty id returns at once with no network call.
        if(albumId.isNullOrEmpty()) return mapOf()
        val photos = mutableMapOf<String, Photo>()
        return withContext(Dispatchers.IO) {
            runCatching {
                var from = 0
                do {
                    val page = getPhotosPage(albumId, from, PAGE_SIZE)
                    // associateBy keeps the last photo for a repeated id. Duplicates overwrite
                    // earlier entries, so the map can end up smaller than the number of photos
                    // fetched.
                    photos.putAll(page.associateBy { it.id })
                    // Each full page moves the offset on by PAGE_SIZE. A 1000-photo page continues
                    // at from=1000, while a 437-photo page ends the loop.
                    from += PAGE_SIZE
                    // A full page means there may be more photos left on the server.
                } while (page.size >= PAGE_SIZE && photos.size < MAX_PHOTOS)
                photos
            }.getOrDefault(mapOf())
        }
    }

    private suspend fun getPhotosPage(albumId: String, from: Int, limit: Int): List<Photo> {
        val params = mutableMapOf("album_id" to albumId,
            "include_album" to "0",
            "include_slazzer" to "1",
            "from" to from.toString(),
            "limit" to limit.toString())
        // This call is outside the runCatching below, so request failures propagate to
        // getAlbumPhotos.
        val json = ApiClient.getService(ApiInterface::class.java).getAlbumInfo(params)
        return runCatching {
            // A null response, a missing photos array or a parse exception gives an empty list.
            json?.optJSONArray("photos")?.let { photos -> (0 until photos.length()).mapNotNull { photos.optJSONObject(it)?.let(Photo::loadFromJSONObject) } }
        }.getOrNull().orEmpty()
    }

    /**
     * Serves as the request limit, the offset step and the full-page test all at once.
     */
    private const val PAGE_SIZE = 1000
    // Upper bound on the number of photos collected.
    private const val MAX_PHOTOS = 100_000
}
