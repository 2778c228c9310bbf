/*
 * Writes decoded bitmap sizes back onto a gallery item and reacts when Glide fails to load its
 * image. A failure can report the item's URL as expired to GalleryUrlManager, and it adds a
 * bounded, truncated entry to the shared PhotoLoadErrorManager log. Both callbacks return false,
 * so Glide's own handling still runs.
 */
package com.zalrolix.gallerylib.glide

import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.exp.Error
import com.zalrolix.gallerylib.exp.error
import com.zalrolix.gallerylib.manager.GalleryUrlManager
import com.zalrolix.gallerylib.manager.PhotoLoadErrorManager
import com.zalrolix.gallerylib.onedrive.bean.OneDriveBean

class ZalroLixRequestListener(val item: BaseGalleryBean): RequestListener<Bitmap> {
    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        val width = resource.width
        val height = resource.height
        // Gallery dimensions that are already positive are kept. Otherwise both take the decoded
        // bitmap size, while the preview size below is always overwritten.
        if (item.galleryWidth >0 && item.galleryHeight > 0) {
        } else {
            item.galleryWidth = width
            item.galleryHeight = height
        }
        item.previewWidth = width
        item.previewHeight = height
        // Returning false lets Glide go on to deliver the bitmap to the target.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>,
        isFirstResource: Boolean
    ): Boolean {
        // EXPIRED always reports the URL as expired. NOT_FOUND does so only for a OneDriveBean,
        // and any other error or a null exception reports nothing.
        val error = e?.error()
        if (error == Error.EXPIRED) {
            GalleryUrlManager.notifyUrlExpired(item)
        } else if (error == Error.NOT_FOUND){
            if (item is OneDriveBean) {
                GalleryUrlManager.notifyUrlExpired(item)
            }
        }

        // record the load error, keeping only the latest 20 entries
        if (e == null) {
            return false
        }
        val message = "{source:${item.getSourceType()}, error:${e.error()}, message:${e.message}}"
        // runCatching swallows any exception raised while recording, so this failure callback does
        // not throw.
        runCatching {
            synchronized(PhotoLoadErrorManager.lock) {
                val errorList = PhotoLoadErrorManager.errors
                // Checking before adding caps the list: at 20 entries the oldest is dropped and
                // the new one added, which leaves 20.
                if (errorList.size >= 20) {
                    errorList.removeFirstOrNull()
                }
                // Each entry is cut to its first 200 characters.
                errorList.add(message.take(200))
            }
        }
        // False lets Glide continue its own failure handling, such as showing the error
        // placeholder.
        return false
    }

}
