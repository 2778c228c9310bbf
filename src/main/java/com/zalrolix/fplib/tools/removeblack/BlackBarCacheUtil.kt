package com.zalrolix.fplib.tools.removeblack

import android.util.LruCache
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import com.bumptech.glide.load.model.GlideUrl
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import java.io.File

object BlackBarCacheUtil {

    /**
     * 文件缓存主要用来缓存去除黑边后的图片
     */
    val diskCache: DiskCache = DiskLruCacheWrapper.create(
        File(FileUtil.getFileDir(FPLib.instance.context).absolutePath + File.separator + "remove_black_bar_temp_v3"),
        1024L * 1024 * 1024 /* 1 G */
    )

    /**
     * 如果能确认没有黑边，可以避免每次都读取文件尝试做黑边移除计算
     */
    val memoryCache = LruCache<String, Boolean>(100)

    /**
     * The key joins path and lastmodified, so an edited file gets a new key. A missing entry reads
     * as false and detection runs again.
     */
    fun isNoBlackBarCached(photo: Photo): Boolean = memoryCache[photo.path + photo.lastmodified] ?: false

    /**
     * Only the 100 most recently used entries are kept, and they live in memory only.
     */
    fun cacheNoBlackBarForPhoto(photo: Photo, noBlackBar: Boolean = true) {
        memoryCache.put(photo.path + photo.lastmodified, noBlackBar)
    }

    /**
     * Whether this photo's black bar result is cached: a cropped copy on disk under the same key,
     * or the in-memory mark that it has no black bar.
     */
    @JvmStatic
    fun hasCache(photo: Photo): Boolean =
        isNoBlackBarCached(photo) || diskCache.get(GlideUrl(photo.path + photo.lastmodified))?.exists() == true


}
