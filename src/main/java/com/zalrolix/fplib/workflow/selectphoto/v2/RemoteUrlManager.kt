/*
 * Turns a stored photo link from a cloud gallery source into one that can be fetched now, with one
 * branch per source. Dropbox paths get a temporary link, Instagram and Facebook links are looked
 * up again by id only when a probe request fails, Google Photos picker links get an access token
 * appended, OneDrive items are looked up after an optional re-sign-in, and Google Drive gets an
 * API media link carrying a token. Every repository and network call blocks the calling thread
 * through runBlocking or a direct connection. Most failures fall back to the input url, but some
 * exceptions reach the caller.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import android.net.Uri
import android.util.Log
import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.dropbox.repository.DropboxRepositoryV2
import com.zalrolix.gallerylib.facebook.repository.FacebookRepository
import com.zalrolix.gallerylib.googledrive.bean.GoogleDriveBean
import com.zalrolix.gallerylib.googledrive.repository.GoogleDriveRepositoryV2
import com.zalrolix.gallerylib.googlephoto.repository.GooglePhotoPickerRepository
import com.zalrolix.gallerylib.googlephoto.repository.GoogleRepositoryV2
import com.zalrolix.gallerylib.instagram.repository.InstagramRepository
import com.zalrolix.gallerylib.onedrive.exp.downloadUrl
import com.zalrolix.gallerylib.onedrive.repository.OneDriveRepositoryMicroGraph
import com.zalrolix.utils.UriUtils
import kotlinx.coroutines.runBlocking
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

object RemoteUrlManager {
    const val PREFIX_DROPBOX = "https://db.tt"

    /**
     * Returns the refreshed link for the given source; sources without a branch get the url back
     * unchanged.
     */
    fun remoteUrl(source: SOURCE, id: String, url: String): String {
        var result = url
        when (source) {
            SOURCE.GALLERY_SOURCE_DROPBOX -> {
                // Links of any other shape throw IllegalArgumentException here instead of falling
                // back to the url.
                require(
                    url.startsWith("https://www.backend.example/dropbox_content")
                            || url.startsWith(PREFIX_DROPBOX)
                ) {
                    "dropbox link format error: $url"
                }
                val path = try {
                    when {
                        url.startsWith("https://www.backend.example/dropbox_content") -> {
                            val uri = Uri.parse(url)
                            uri.getQueryParameter("path")
                        }
                        url.startsWith(PREFIX_DROPBOX) -> {
                            url.replace(PREFIX_DROPBOX, "")
                        }
                        else -> null
                    }
                } catch (e: Exception) {
                    null
                }
                    ?: return url
                var link: String?
                try {
                    link = DropboxRepositoryV2.instance.createClient()
                        .files()
                        .getTemporaryLink(path)
                        .link
                } catch (e: Exception) {
                    // retry once after a failed request
                    Log.w("SelectPhoto", "RemoteUrlManager:remoteUrl:Dropbox getTemporaryLink error=$e")
                    // The retry sits in the catch block, so an exception from this second request
                    // propagates to the caller.
                    link = DropboxRepositoryV2.instance.createClient()
                        .files()
                        .getTemporaryLink(path)
                        ?.link
                }
                result = link ?: url
            }
            SOURCE.GALLERY_SOURCE_INSTAGRAM -> {
                // check if url expired
                if (!checkUrl(url)) {
                    result = runBlocking {
                        InstagramRepository.instance.mediainfo(id)?.getDownloadPath()
                    }
                        ?: url
                }
            }
            SOURCE.GALLERY_SOURCE_FACEBOOK -> {
                // check if url expired
                if (!checkUrl(url)) {
                    result = runBlocking {
                        FacebookRepository.getInstance().photo(id)?.getDownloadPath()
                    }
                        ?: url
                }
            }
            SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS -> {
                //// photo picker don't need refresh url now, but need refresh token
                if (url.contains("gppId")) {
                    // The rebuilt link drops gppId, but the fallback path returns the original url
                    // with gppId still in it.
                    val uri = Uri.parse(
                        UriUtils.removeQueryParameter(
                            url,
                            "gppId"
                        )
                    )
                    val token = uri.getQueryParameter("accessToken")
                    // A token is fetched only when the link has none, so
                    // "...?gppId=1&accessToken=abc" gives a null accessToken and is returned as
                    // is.
                    val accessToken =
                        if (token.isNullOrEmpty()) runBlocking { GooglePhotoPickerRepository.getAccessToken() } else null
                    result = if (accessToken.isNullOrEmpty()) {
                        url
                    } else {
                        uri.buildUpon()
                            .appendQueryParameter(
                                "accessToken",
                                accessToken
                            )
                            .build()
                            .toString()
                    }
                }
            }
            SOURCE.GALLERY_SOURCE_ONEDRIVE -> {
                // sign in again with the saved token before looking up the item
                if (GalleryLib.currentActivity != null
                    && OneDriveRepositoryMicroGraph.getInstance().oneDriveAccount == null
                    && OneDriveRepositoryMicroGraph.getInstance().hasSavedToken()
                ) {
                    runBlocking {
                        OneDriveRepositoryMicroGraph.getInstance().signIn(AppInfo.thisActivity)
                    }
                }
                try {
                    result = runBlocking {
                        // An "id=" in the url wins over the id argument, e.g. "...?id=ABC" looks
                        // up "ABC", taking everything after the first "id=".
                        OneDriveRepositoryMicroGraph.getInstance().getFile(
                            if (url.contains("id=")) url.substringAfter("id=") else id
                        )?.downloadUrl()
                    }
                        ?: result
                } catch (e: Exception) {
                    // Errors are only logged, leaving result as the input url.
                    Log.w("SelectPhoto", "RemoteUrlManager:remoteUrl:OneDrive downloadUrl error=$e")
                }
            }
            SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE -> {
                result = getGoogleDriveUrl(id) ?: url
            }
            else -> {}
        }
        return result
    }

    /**
     * Fetches Drive file metadata and packs its download, icon thumbnail and upscaled thumbnail
     * paths into GoogleUrls; null when the file lookup returns null.
     */
    fun refreshGoogleDiveUrl(fileId: String): GoogleUrls? {
        return runBlocking {
            GoogleDriveRepositoryV2.instance.getFile(fileId)
                ?.let {
                    val bean = GoogleDriveBean(it)
                    GoogleUrls(bean.getDownloadPath(), bean.getIconThumbnailPath(), bean.upscaleThumbnailLink())
                }
        }
    }

    /**
     * Downloads the file through Glide and moves it to the cache path, returning that path
     * whenever no exception is thrown and null otherwise.
     */
    fun googleDriveLocalUrl(url: String, id: String, cache: String): String? {
        // Only the last path segment is used as the file id, e.g. "folder/abc" becomes "abc".
        val sourceId = id.run {
            if (id.contains("/")) {
                id.substringAfterLast("/")
            } else id
        }
        val contentUrl = "https://www.backend.example/googledrive_content?fileid=${sourceId}"
        return try {
            // get() blocks until Glide finishes the download, and skipping the memory cache makes
            // it fetch a file instead of reusing a decoded image.
            Glide.with(GalleryLib.getApp())
                .asFile()
                .skipMemoryCache(true)
                .load(contentUrl)
                .submit()
                .get()
                .renameTo(File(cache))
            cache
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns null when no access token is available, so the caller falls back to the stored url.
     */
    private fun getGoogleDriveUrl(fileId: String): String? = runBlocking {
        val repo = GoogleRepositoryV2.instance
        val token = repo.getAccessToken()
        when {
            token == null -> {
                null
            }
            else -> {
                "https://www.googleapis.com/drive/v3/files/${fileId}?alt=media&access_token=$token"
            }
        }
    }

    /**
     * True only for an HTTP 200 answer; any other status, a malformed url or a network exception
     * gives false.
     */
    fun checkUrl(url: String, headers: Map<String, String> = mapOf()): Boolean {
        try {
            (URL(url).openConnection() as HttpURLConnection).run {
                // Headers must be added before connect(), since request properties can't change
                // once the connection is open.
                headers.forEach {
                    addRequestProperty(it.key, it.value)
                }
                connect()
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    return true
                }
            }
        } catch (e: Exception) {
        }
        return false
    }
}
