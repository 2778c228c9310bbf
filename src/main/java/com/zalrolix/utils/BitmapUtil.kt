/*
 * Bitmap helpers that save decoded or in-memory bitmaps as PNG files, load a bitmap synchronously
 * through Glide, and warm Glide's cache for an image URL. Each method swallows its failures and
 * reports them as false, null or no effect instead of throwing.
 */
package com.zalrolix.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.PreloadTarget
import com.alnoro.wrenda.commonlibrary.base.isActivityAlive
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase

import java.io.File

object BitmapUtil {
    /**
     * True when the rect is taller than wide and PhotoEditHelperBase.isSquare rejects its width
     * and height.
     */
    fun Rect.isPortraitRect(): Boolean =
        !PhotoEditHelperBase.isSquare(
            width(),
            height()
        ) && width() < height()

    /**
     * A null decode result throws on the !! and, like any write failure, becomes false through
     * getOrDefault.
     */
    fun saveBase64Image(file: File, base64Image: String): Boolean = runCatching {
        saveBitmapToFile(ImageUtil.decodeBase64Bitmap(base64Image)!!, file)
    }.getOrDefault(false)

    fun saveBitmapToFile(bitmap: Bitmap, file: File): Boolean {
        return try {
            // Creates missing parent directories first; if that fails, opening the stream throws
            // and the method returns false.
            file.parentFile?.takeIf { !it.exists() }?.mkdirs()
            val outputStream = file.outputStream()
            outputStream.use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) // 保持 PNG 格式和透明度
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun getBitmap(
        imageUrl: String,
        context: Context = AppInfo.getThisActivity(),
        width: Int = 2048,
        height: Int = 2048
    ) =
        runCatching {
            // submit().get() blocks until Glide finishes, which Glide refuses on the main thread;
            // that error and any other give null.
            Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .override(width, height)
                .submit()
                .get()
        }.getOrNull()

    fun preload(
        imageUrl: String,
        context: Context = AppInfo.getThisActivity()
    ) {
        // Skips an activity that isActivityAlive reports as not alive, because Glide.with throws
        // for destroyed activities.
        if (context is Activity && !context.isActivityAlive) {
            return
        }
        runCatching {
            val requestManager = Glide.with(context)
            val builder = requestManager.load(imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA)
            // Int.MIN_VALUE for both sizes is Glide's original-size marker, and DATA caching keeps
            // the fetched source bytes on disk for later loads.
            val target = PreloadTarget.obtain<Drawable>(
                requestManager, Int.MIN_VALUE, Int.MIN_VALUE
            )

            // 将目标加载到请求队列
            builder.into(target)
        }

    }
}
