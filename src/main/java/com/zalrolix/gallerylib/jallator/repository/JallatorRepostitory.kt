/*
 * Fetches album lists and album photos for a session key, running each request on the IO
 * dispatcher and returning results, or any caught exception, inside a SearchResponseBody instead
 * of throwing. Both network calls build a query map, turn it into headers with
 * GalleryLib.buildHeaders, and send it through one cached Retrofit instance that is rebuilt
 * whenever the configured service URL changes. One special album id is answered from locally held
 * print photos instead of the network. A lazily created shared instance is exposed through the
 * companion object.
 */
package com.zalrolix.gallerylib.jallator.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.FPLibInterface
import com.zalrolix.fplib.gallery.exp.toGalleryBean
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.jallator.api.JallatorApiService
import com.zalrolix.gallerylib.jallator.bean.Album
import com.zalrolix.gallerylib.jallator.bean.Photo
import com.zalrolix.gallerylib.jallator.bean.SearchResponseBody
import com.zalrolix.gallerylib.jallator.bean.Size
import com.zalrolix.gallerylib.jallator.bean.Sizes
import com.zalrolix.gallerylib.jallator.config.JallatorConfig
import com.zalrolix.gallerylib.manager.GalleryFilterManager
import com.zalrolix.gallerylib.manager.GalleryPreviousOrderManager
import com.zalrolix.gallerylib.manager.RetrofitManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import retrofit2.Retrofit

class JallatorRepostitory {
    private var retrofit: Retrofit? = null
    /**
     * Gson is created on the first parse and reused for every later response.
     */
    private val gsonLazy = lazy {
        Gson()
    }

    /**
     * Pages albums 50 at a time; moreOffset is the next start, e.g. offset 50 with 50 albums
     * returned gives 100, and it is null when a page comes back empty, which marks the end.
     */
    suspend fun getAlbums(offset: Int, sessionKey: String) = withContext(Dispatchers.IO) {
        try {
            val apiPath = ApiClient.getQueryMap("albums.list")
            val queryMap = mutableMapOf<String, String>().apply {
                this["from"] = offset.toString()
                this["limit"] = 50.toString()
                this["_sessionKey"] = sessionKey
            }
            val headerMap = GalleryLib.buildHeaders(apiPath, queryMap)
            val service = getRetrofit().create(JallatorApiService::class.java)

            // A missing response or missing albums array leaves it null; Gson then parses null to
            // null, and an empty list is returned with no next offset.
            service.getService(apiPath, headerMap, queryMap)?.getAsJsonArray("albums").let {
                val list = gsonLazy.value.fromJson<List<Album>>(
                    it?.toString(),
                    object : TypeToken<List<Album>>() {
                    }.type
                )
                val moreOffset = if (!list.isNullOrEmpty()) offset + list.size else null
                return@withContext SearchResponseBody(list?.toMutableList() ?: mutableListOf(), moreOffset)
            }
        } catch (e: Exception) {
            // Any failure, whether network or parsing, yields an empty album list with the
            // exception attached instead of propagating.
            return@withContext SearchResponseBody(mutableListOf<Album>(), error = e)
        }
    }

    suspend fun getAlbumPhotos(albumId: String, offset: Int, sessionKey: String) = withContext(Dispatchers.IO) {
        try {
            // Photos of previous orders come from the print-photos interface, not from the API
            if (albumId == "In Your Order") {
                val callback = GalleryPreviousOrderManager.selectedPhotoCallback
                // Without a selected-photo callback this album is empty, even if print photos
                // exist.
                val galleryBeans = if (callback != null) {
                    val printPhotos =
                        (FPLib.getInstance().fileInterfaces[AppInfo.getRealAppName()] as FPLibInterface.IPrintPhotosInterface?)?.printPhotos
                    printPhotos?.filterIsInstance<com.zalrolix.fplib.workflow.selectphoto.common.Photo>()?.map { it.toGalleryBean() }
                } else
                    null
                val photos = galleryBeans?.map {
                    // Each local photo's timestamp is turned into a string with the configured
                    // EXIF date format before the Photo is built.
                    val strTimeStamp = JallatorConfig.exifDateFormat.format(it.galleryTimestamp)
                    Photo(
                        null,
                        null,
                        strTimeStamp,
                        it.galleryHeight,
                        it.getGalleryId(),
                        it.galleryOrientation,
                        null,
                        Sizes(null, Size(0, it.galleryLowResPath, 0), Size(0, it.getIconThumbnailPath(), 0)),
                        it.getDownloadPath(),
                        it.galleryWidth,
                        it.galleryMimeType,
                        true,
                        it.getSourceType(),
                        false
                    )
                }?.toMutableList() ?: mutableListOf()
                // Pauses half a second before handing back the locally built list.
                delay(500)
                return@withContext SearchResponseBody(photos)
            } else {
                val apiPath = ApiClient.getQueryMap("albums.album")
                val queryMap = mutableMapOf<String, String>().apply {
                    this["album_id"] = albumId
                    this["include_album"] = "0"
                    this["from"] = offset.toString()
                    // Asks for up to 1000 photos in one page, and unlike getAlbums no next offset
                    // is computed from the result.
                    this["limit"] = 1000.toString()
                    this["_sessionKey"] = sessionKey
                }
                val headerMap = GalleryLib.buildHeaders(apiPath, queryMap)
                val service = getRetrofit().create(JallatorApiService::class.java)

                service.getService(apiPath, headerMap, queryMap)?.getAsJsonArray("photos").let {
                    val list = gsonLazy.value.fromJson<MutableList<Photo>>(
                        it?.toString(),
                        object : TypeToken<List<Photo>>() {
                        }.type
                    )

                    // When filtering is on, photos that GalleryFilterManager flags are removed
                    // from the parsed list in place.
                    if (GalleryFilterManager.filterEnabled) {
                        val isFiltered: (Photo) -> Boolean = { photo -> GalleryFilterManager.isFiltered(photo) }
                        list.removeIf(isFiltered)
                    }

                    return@withContext SearchResponseBody(list)
                }
            }
        } catch (e: Exception) {
            // Failures here also return an empty photo list carrying the exception.
            return@withContext SearchResponseBody(mutableListOf<Photo>(), error = e)
        }
    }

    fun getRetrofit(): Retrofit {
        // Compares the configured URL with the cached instance's base URL string, so a changed
        // service URL takes effect on the next call.
        if (retrofit == null || GalleryLib.galleryConfig.serviceUrl != retrofit!!.baseUrl()?.toString()) {
            retrofit = RetrofitManager.createRetrofit(GalleryLib.galleryConfig.serviceUrl)
        }
        return retrofit!!
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so the shared repository is created once on
         * first access.
         */
        val instance: JallatorRepostitory by lazy {
            JallatorRepostitory()
        }
    }
}
