/*
 * Loads a photo into a bitmap with Glide and runs face detection on it, doing all work on the IO
 * dispatcher. detectFace asks loadImage for a 512x512 thumbnail and passes it to the detector,
 * returning a fallback result with point (-2, -2) when loading or detection fails. loadImage first
 * tries the photo's stored path, and if no bitmap comes back it gets a path from refreshPhotoUrl,
 * writes it into the photo and tries once more. For Facebook and Instagram photos, refreshPhotoUrl
 * keeps the URL if checkUrl sees HTTP 200, and otherwise asks the matching repository for a new
 * download path.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import com.bumptech.glide.Glide
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.gallery.exp.toSOURCE
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.facebook.bean.FacebookBean
import com.zalrolix.gallerylib.facebook.repository.FacebookRepository
import com.zalrolix.gallerylib.instagram.bean.InstagramBean
import com.zalrolix.gallerylib.instagram.repository.InstagramRepository
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageSize
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GiftsPhotoSelectionKt {

    suspend fun detectFace(
        context: Context, photo: Photo
    ): WDFaceResult = withContext(Dispatchers.IO) {
        var photoImage: Bitmap? = null
        // Stays the result if loading or detection throws.
        var result: WDFaceResult = WDFaceResult(null, null, PointF(-2f, -2f))
        val imageSize = FPImageSize(512, 512)
        // Local photos get their own thumbnail options, and a null here makes options!! throw,
        // which the catch turns into the fallback result.
        val options = FPLib.getThumbnailDisplayOptions(photo.from == Source.Local)
        try {
            photoImage = loadImage(context, photo, options!!, imageSize)
            FaceDetectController.getInstance()
            // With no detector available, the same fallback result is returned.
            result = FaceDetectController.baseDetector?.detect(photoImage, Photo())
                ?: WDFaceResult(null, null, PointF(-2f, -2f))
        } catch (ex: Exception) {
        }
        result
    }

    suspend fun loadImage(
        context: Context,
        photo: Photo?,
        options: FPDisplayImageOptions,
        size: FPImageSize
    ): Bitmap? = withContext(Dispatchers.IO) {

        var bitmap: Bitmap? = null
        try {
            // photo!! throws for a null photo, and the catch passes it on to the null check below.
            // submit().get() blocks until Glide finishes.
            bitmap = Glide.with(context).asBitmap()
                .load(FPImageLoader.getModel(photo!!.path))
                .apply(
                    FPImageLoader.getAwareRequestOptions(
                        null, options, size
                    )
                ).submit().get()
        } catch (ex: Exception) {
        }

        if (bitmap != null) {
            return@withContext bitmap
        }

        if (photo == null) {
            return@withContext null
        }

        val sourcePath = photo.path
        val sourceId = photo.id
        val sourceFrom = photo.from

        val path = refreshPhotoUrl(sourcePath, sourceId, sourceFrom.toSOURCE())
        // No refreshed path means no second attempt.
        return@withContext if (path != null) {
            // The refreshed path is written back so later loads of this Photo start from it.
            photo.path = path
            var bitmap: Bitmap? = null
            try {

                bitmap = Glide.with(context).asBitmap()
                    .load(path)
                    .apply(
                        FPImageLoader.getAwareRequestOptions(
                            null, options, size
                        )
                    ).submit().get()
            } catch (ex: Exception) {
            }
            bitmap
        } else {
            null
        }
    }


    // Keeps a Facebook/Instagram URL that still responds, otherwise asks the repository for a new download path.
    private suspend fun refreshPhotoUrl(path: String, id: String, source: SOURCE) =
        withContext(Dispatchers.IO) {
            try {
                when (source) {
                    SOURCE.GALLERY_SOURCE_FACEBOOK -> {
                        // A URL that still answers HTTP 200 is kept without asking the repository.
                        if (checkUrl(path)) {
                            path
                        } else {
                            var retPath: String? = null
                            // A missing bean gives null, and any exception from the lookup is
                            // caught below and also gives null.
                            retPath = (FacebookRepository.getInstance().photo(id) as FacebookBean?)?.getDownloadPath()
                            retPath
                        }
                    }
                    SOURCE.GALLERY_SOURCE_INSTAGRAM -> {
                        if (checkUrl(path)) {
                            path
                        } else {
                            var retPath: String? = null
                            retPath =
                                (InstagramRepository.instance.mediainfo(id) as InstagramBean?)?.getDownloadPath()
                            retPath
                        }
                    }
                    else -> {
                        // Every other source keeps its path unchanged.
                        path
                    }
                }
            } catch (e: Exception) {
                null
            }
        }

    /**
     * True only when the URL opens and answers HTTP 200, while malformed URLs, connection errors
     * and other status codes give false.
     */
    private suspend fun checkUrl(url: String) = withContext(Dispatchers.IO) {
        var ret = false
        try {
            val url = URL(url)
            val connection: HttpURLConnection =
                url.openConnection() as HttpURLConnection
            try {
                connection.connect()
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    ret = true
                }
            } finally {
                // Runs even if connect or reading the response code throws.
                connection.disconnect()
            }
        } catch (ex: Exception) {
            ret = false
        }
        ret
    }
}
