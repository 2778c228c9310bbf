/*
 * Crops black bars off qualifying local photos and repoints each Photo at a cropped copy in
 * BlackBarCacheUtil's disk cache. Both entry points filter with isPhotoNeedRemoveBlackBar and the
 * in-memory bar-free mark before calling processBlackBar, and the suspend one first runs an
 * optional callback. processBlackBar reuses a crop cached under path plus lastmodified, or else
 * decodes, crops and caches one.
 */
package com.zalrolix.fplib.tools.removeblack

import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.util.Size
import com.bumptech.glide.load.model.GlideUrl
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.image.BitmapCropUtil
import java.util.Locale

object PhotoBlackBarUtil {

    @JvmStatic
    fun doRemovePhotoBlackBar(photo: Photo) {
        if (!isPhotoNeedRemoveBlackBar(photo)) {
            return
        }
        if (BlackBarCacheUtil.isNoBlackBarCached(photo)) {
            return
        }
        processBlackBar(photo)
    }

    @JvmStatic
    suspend fun doRemovePhotoBlackBarSuspend(photo: Photo, onStartProcessPhoto: (suspend () -> Unit)?) {
        if (!isPhotoNeedRemoveBlackBar(photo)) {
            return
        }
        if (BlackBarCacheUtil.isNoBlackBarCached(photo)) {
            return
        }
        // Runs only for photos that passed both checks.
        if (onStartProcessPhoto != null) {
            onStartProcessPhoto()
        }
        processBlackBar(photo)
    }

    @JvmStatic
    fun isPhotoNeedRemoveBlackBar(photo: Photo): Boolean {
        //检测，只处理本地的截图或与屏幕尺寸相同的图片
        if (photo.from != Source.Local) {
            return false
        }
        // processBlackBar sets this after repointing the photo, so it is not cropped twice.
        if (photo.blackBarFlag) { //已经处理
            return false
        }
        // Passes if isPNG is true or mimeType exactly matches one listed string; a null or other
        // type fails.
        if (!photo.isPNG
            && !TextUtils.equals(photo.mimeType, "image/jpeg")
            && !TextUtils.equals(photo.mimeType, "image/jpg")
            && !TextUtils.equals(photo.mimeType, "image/png")
        ) {
            return false
        }
        // Names containing screenshot in any letter case skip the size check; a null name must
        // match the screen size.
        if (photo.name?.lowercase(Locale.getDefault())?.contains("screenshot") != true) {
            //非截图
            val screenSize: Size = DeviceUtil.getScreenSize(FPLib.instance.context, false)
            // A 1080x2400 photo on a 1080x2340 screen returns false.
            if (screenSize.height != photo.height || screenSize.width != photo.width) {
                return false
            }
        }

        return true
    }

    private fun processBlackBar(photo: Photo) {
        val startTime = System.currentTimeMillis()
        try {

            //优先从temp目录加载
            val diskCache = BlackBarCacheUtil.diskCache
            // A changed lastmodified gives a new key, so crops of an older file are not reused.
            val key = photo.path + photo.lastmodified
            val tmpFile = diskCache.get(GlideUrl(key))
            if (tmpFile != null && tmpFile.exists()) {
                photo.blackBarOriginPath = photo.path
                photo.path = tmpFile.absolutePath
                photo.blackBarFlag = true
                //reset size
                //获取图片大小
                val options = BitmapFactory.Options()
                // Reads bounds without decoding pixels; if they cannot be read, the old size
                // fields stay while path already points at the cached file.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(tmpFile.absolutePath, options)
                if (options.outHeight > 0 && options.outWidth > 0) {
                    photo.height = options.outHeight
                    photo.width = options.outWidth
                    photo.size = tmpFile.length().toString()
                    photo.orientation = 0
                    photo.tag_orientation = -1
                }

                BitmapCropUtil.logTime("loadTemp--", startTime)
                return
            }


            //load origin
            val bitmap = FPLib.instance.context.contentResolver.openInputStream(Uri.parse(photo.path))?.use { BitmapFactory.decodeStream(it) }

            BitmapCropUtil.logTime("loadFile--", startTime, bitmap)

            // A null bitmap from an unopened or undecodable stream throws here, leaving the photo
            // unchanged.
            val newBitmap = BitmapCropUtil.cropBitmap(bitmap!!, photo.orientation)
            // An equal bitmap coming back means nothing was cut; marking it bar-free skips future
            // calls through both entry points.
            if (newBitmap == bitmap) {
                //未做截断处理，无需缓存
                BlackBarCacheUtil.cacheNoBlackBarForPhoto(photo, true)
                BitmapCropUtil.logTime("notFound---", startTime, bitmap)
                return
            }

            //save to temp cache
            val writeTime = System.currentTimeMillis()
            // Reading back gives the stored file; if none comes back, the photo keeps its original
            // fields.
            diskCache.put(GlideUrl(key), BitmapWriter(newBitmap))
            val cachedFile = diskCache.get(GlideUrl(key))
            if (null != cachedFile) {
                photo.blackBarOriginPath = photo.path
                photo.path = cachedFile.absolutePath
                // Unlike the cache-hit branch, low-res and thumbnail paths also move to the crop.
                photo.lowResPath = cachedFile.absolutePath
                photo.thumbPath = cachedFile.absolutePath
                photo.blackBarFlag = true
                //reset size
                photo.height = newBitmap.height
                photo.width = newBitmap.width
                photo.size = cachedFile.length().toString()
                photo.orientation = 0
                photo.tag_orientation = -1
            }

            BitmapCropUtil.logTime("saveToTemp", writeTime, newBitmap)
            BitmapCropUtil.logTime("complete--", startTime, bitmap)
        } catch (e: Exception) {
            // Failures are only logged, so no Exception reaches callers.
            LoggerUtil.logException("exception:", e)
        }
    }
}
