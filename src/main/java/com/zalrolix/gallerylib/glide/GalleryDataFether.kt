/*
 * Turns a gallery model string into an image InputStream for Glide by matching its URL prefix and
 * fetching from the matching cloud service. loadData tests seven prefixes in order. In the
 * matching branch it reads the query parameter it needs, blocks on the service call and hands the
 * opened stream to callback.onDataReady. Any exception or missing value goes to
 * callback.onLoadFailed instead. Each opened stream is also stored in the stream field so that
 * cleanup, which Glide calls after the load, can close it.
 */
package com.zalrolix.gallerylib.glide

import android.net.Uri
import android.os.Bundle
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.dropbox.core.v2.files.ThumbnailSize
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.Gson
import com.zalrolix.gallerylib.dropbox.repository.DropboxRepositoryV2
import com.zalrolix.gallerylib.facebook.bean.CoverInfo
import com.zalrolix.gallerylib.facebook.config.FacebookConfig
import com.zalrolix.gallerylib.facebook.exp.mediumSource
import com.zalrolix.gallerylib.googledrive.repository.GoogleDriveRepository
import com.zalrolix.gallerylib.onedrive.repository.OneDriveRepositoryMicroGraph
import org.apache.commons.io.IOUtils
import java.io.InputStream
import java.net.URL

/**
 * Loads the gallery model URLs from Dropbox, Facebook, Google Drive and OneDrive.
 */
class GalleryDataFether(private val model: String) : DataFetcher<InputStream>
{

    /**
     * Created on first use, which is the Facebook cover lookup, the only place that parses JSON
     * with it.
     */
    private val gson by lazy { Gson() }

    /**
     * The last stream passed to onDataReady, assigned through also just before each callback so
     * cleanup can close it; it stays null if the load failed before a stream was opened.
     */
    private var stream: InputStream? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>)
    {
        // Prefixes are tested with startsWith in this order, and GalleryModelLoader only builds
        // this fetcher for models that start with one of these same seven prefixes.
        if (model.startsWith("https://www.debug-gallery.example/dropbox_thumbnails"))
        {
            try
            {
                val uri = Uri.parse(model)
                // The Dropbox file path travels in the path query parameter, decoded by
                // getQueryParameter; a null or empty value fails the load without contacting
                // Dropbox.
                val path = uri.getQueryParameter("path")
                if (!path.isNullOrEmpty())
                {
                    val thumbnailBuilder = DropboxRepositoryV2.instance.createClient().files().getThumbnailBuilder(path)
                    // Thumbnails are rendered at 1024x768, while the preview branch below asks for
                    // 2048x1536.
                    thumbnailBuilder.withSize(ThumbnailSize.W1024H768)
                    callback.onDataReady(thumbnailBuilder.start().inputStream.also { stream = it })
                } else
                {
                    callback.onLoadFailed(IllegalArgumentException("Dropbox thumbnail URL missing path parameter"))
                }
            } catch (e: Exception)
            {
                callback.onLoadFailed(e)
            }
        } else if (model.startsWith("https://www.debug-gallery.example/dropbox_preview"))
        {
            try
            {
                val uri = Uri.parse(model)
                val path = uri.getQueryParameter("path")
                if (!path.isNullOrEmpty())
                {
                    // The string png anywhere in the model, not only in the path, switches to
                    // downloading the original file instead of a rendered preview.
                    val inputStream: InputStream = if (model.contains("png"))
                    {
                        DropboxRepositoryV2.instance.createClient().files().download(path)
                            .inputStream
                    } else
                    {
                        val thumbnailBuilder = DropboxRepositoryV2.instance.createClient().files().getThumbnailBuilder(path)
                        thumbnailBuilder.withSize(ThumbnailSize.W2048H1536)
                        thumbnailBuilder.start().inputStream
                    }
                    callback.onDataReady(inputStream.also { stream = it })
                } else
                {
                    callback.onLoadFailed(IllegalArgumentException("Dropbox preview URL missing path parameter"))
                }
            } catch (e: Exception)
            {
                callback.onLoadFailed(e)
            }
        } else if (model.startsWith("https://www.debug-gallery.example/dropbox_content"))
        {
            try
            {
                val uri = Uri.parse(model)
                val path = uri.getQueryParameter("path")
                if (!path.isNullOrEmpty())
                {
                    val requests = DropboxRepositoryV2.instance.createClient().files()
                    // Downloads the full original file; the width and height Glide requested are
                    // not used.
                    callback.onDataReady(requests.downloadBuilder(path).start().inputStream.also { stream = it })
                } else
                {
                    callback.onLoadFailed(IllegalArgumentException("Dropbox content URL missing path parameter"))
                }
            } catch (e: Exception)
            {
                callback.onLoadFailed(e)
            }
        }
        else if (model.startsWith("https://www.debug-gallery.example/facebook_album_thumbnails"))
        {
            //thumbnail
            try
            {
                val uri = Uri.parse(model)
                val coverPhotoId = uri.getQueryParameter("cover_photo_id")
                val params = Bundle()
                // Asks the Graph API only for the cover photo fields defined in FacebookConfig.
                params.putString("fields", FacebookConfig.FIELDS_COVER_PHOTO)

                val request = GraphRequest(AccessToken.getCurrentAccessToken(), coverPhotoId.toString())

                request.parameters = params
                // executeAndWait blocks the calling thread; Glide calls loadData off the main
                // thread, so blocking here is expected.
                val response = request.executeAndWait()

                val info: CoverInfo = gson.fromJson(response.jsonObject?.toString(), CoverInfo::class.java)
                var coverUrl: String? = null
                info.images?.let {
                    coverUrl = it.mediumSource()
                }

                // Prefers the medium source picked from the images list and falls back to the
                // picture field when images is null or mediumSource returns null; an empty result
                // then fails the check below.
                coverUrl = coverUrl ?: info.picture
                if (coverUrl.isNullOrEmpty())
                {
                    callback.onLoadFailed(IllegalArgumentException(coverPhotoId.toString() + " has no preview image!!!"))
                    return
                } else
                {
                    // FirebasePerfUrlConnection.openStream opens the URL like URL.openStream while
                    // recording the request for Firebase Performance Monitoring.
                    val inputStream: InputStream = FirebasePerfUrlConnection.openStream(URL(coverUrl))
                    callback.onDataReady(inputStream.also { stream = it })
                }
            } catch (e: Exception)
            {
                callback.onLoadFailed(e)
                return
            }

        } else if (model.startsWith("https://www.debug-gallery.example/facebook_album_of_me_thumbnails"))
        {
            try
            {
                val params = Bundle()
                params.putString("fields", "url")
                params.putString("type", "large")
                // With redirect=false the Graph API answers with JSON holding data.url instead of
                // the image bytes, which is why the URL is read from the response below.
                params.putString("redirect", "false")
                val request = GraphRequest(AccessToken.getCurrentAccessToken(), "me/picture")
                request.parameters = params
                val response = request.executeAndWait()

                // getJSONObject and getString throw JSONException when a key is missing, and the
                // catch below turns that into onLoadFailed.
                val coverUrl = response.jsonObject?.getJSONObject("data")?.getString("url")

                if (coverUrl.isNullOrEmpty())
                {
                    callback.onLoadFailed(IllegalArgumentException("me/picture has no preview image!!!"))
                    return
                } else
                {
                    val inputStream: InputStream = FirebasePerfUrlConnection.openStream(URL(coverUrl))
                    callback.onDataReady(inputStream.also { stream = it })
                }
            } catch (e: Exception)
            {
                callback.onLoadFailed(e)
                return
            }
        } else if (model.startsWith("https://www.debug-gallery.example/googledrive_content"))
        {
            try
            {
                val uri = Uri.parse(model)
                val fileId = uri.getQueryParameter("fileid")
                val drive = GoogleDriveRepository.getDriveService()
                // executeMediaAsInputStream downloads the file content rather than its metadata.
                val inputStream = drive?.files()?.get(fileId)?.executeMediaAsInputStream()
                callback.onDataReady(inputStream.also { stream = it })

            } catch (e: Exception)
            {
                callback.onLoadFailed(e)
            }

        } else if (model.startsWith("https://www.debug-gallery.example/onedrive_content"))
        {
            try
            {
                val uri = Uri.parse(model)
                val id = uri.getQueryParameter("id")
                val inputStream = OneDriveRepositoryMicroGraph.getInstance().requestFileInputStream(id)
                callback.onDataReady(inputStream.also { stream = it })

            } catch (e: Exception)
            {
                callback.onLoadFailed(e)
            }
        }
    }

    /**
     * Streams are handed to Glide through onDataReady, and the last one is closed here.
     */
    override fun cleanup()
    {
        // closeQuietly accepts a null stream and ignores errors raised while closing.
        IOUtils.closeQuietly(stream)
    }

    override fun cancel()
    {
    }

    override fun getDataClass(): Class<InputStream>
    {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource
    {
        // REMOTE tells Glide the bytes came from the network, which its default AUTOMATIC disk
        // cache strategy uses when deciding to cache the source data.
        return DataSource.REMOTE
    }


}
