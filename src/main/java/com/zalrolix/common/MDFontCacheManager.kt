/*
 * Downloads font files from URLs into a file cache named by hash, and turns cached files into
 * Typeface objects on demand. preloadFont records each URL in loadedStates and marks it loaded
 * when a cached file already exists. Otherwise it claims the URL in pendingUrls under lock and
 * hands a DownloadImageRunnable to ParallelExecutor. That runnable downloads to a temp file,
 * renames it to the hashed path and posts a DownloadStatusRunnable with the outcome to the main
 * thread. getTypeface and loadTypefaceFromUrl serve fonts from typefaceCache or the shared
 * CommonFontCacheHelper cache, and start a preload when the file is not on disk yet. preloadAll
 * queues every URL whose state is not true and notifies the listener when nothing is pending.
 */
package com.zalrolix.common

import android.graphics.Typeface
import android.os.Environment
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.CommonFontCacheHelper
import com.alnoro.wrenda.commonlibrary.tools.CommonFontHelper
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper
import java.io.File
import java.io.IOException
import java.util.concurrent.RejectedExecutionException

class MDFontCacheManager {
    // 存储字体资源名称或URL对应的加载状态
    @JvmField internal val loadedStates = HashMap<String?, Boolean>()

    // 缓存字体对象，避免重复加载
    private val typefaceCache = HashMap<String?, Typeface?>()

    //正在下载字体URL列表
    @JvmField internal val pendingUrls: MutableList<String?> = ArrayList()
    /**
     * Guards the contains-then-add and the remove on pendingUrls in preloadFont, so only one
     * caller can claim a given URL for download.
     */
    @JvmField internal val lock = Any()

    // 字体缓存管理接口，用于回调加载状态
    @JvmField var listener: IFontCacheListener? = null

    // 字体缓存管理接口
    interface IFontCacheListener {
        /**
         * preloadAll calls this directly when every recorded state is true, or when none is
         * recorded.
         */
        fun onCompleted()
    }

    // 静态内部类持有唯一实例，确保线程安全
    private object SingletonLoader {
        /**
         * getInstance hands out this one instance, which is created the first time SingletonLoader
         * is accessed.
         */
        val INSTANCE = MDFontCacheManager()
    }

    /**
     * Null or empty names give null. Names starting with "http" go through loadTypefaceFromUrl,
     * which may return null and start a download. Any other name is loaded by
     * ResourceUtil.loadTypeface, and that result is not stored in typefaceCache.
     */
    fun getTypeface(assetUrl: String?): Typeface? {
        if (TextUtils.isEmpty(assetUrl)) {
            return null
        }

        typefaceCache[assetUrl]?.let {
            return it
        }

        if (assetUrl?.startsWith("http") == true) {
            return loadTypefaceFromUrl(assetUrl)
        } else {
            return ResourceUtil.loadTypeface(assetUrl!!)
        }
    }

    //通过url预加载字体
    fun preloadFont(url: String?) {
        // Only a true state stops a second attempt. A URL left at false can be preloaded again,
        // which is what preloadAll relies on to retry.
        if (TextUtils.isEmpty(url) || loadedStates[url] == true) {
            return;
        }
        // The URL is recorded as false before any file check, so it shows up in loadedStates for
        // preloadAll and areAllLoaded even if no download ever completes.
        loadedStates[url] = false;

        // A file at either location that getCachedFile checks counts as loaded, and no download is
        // started.
        val cache: File? = getCachedFile(url)
        if (cache != null && cache.exists()) {
            loadedStates[url] = true
            return;
        }

        var needDownload: Boolean = false
        // The unlocked contains check avoids taking the lock for URLs already queued. The check is
        // repeated inside the lock so that two callers racing on the same URL cannot both set
        // needDownload.
        if (!TextUtils.isEmpty(url) && !pendingUrls.contains(url)) {
            synchronized(lock) {
                if (!pendingUrls.contains(url)) {
                    pendingUrls.add(url)
                    needDownload = true
                }
            }
        }

        if (needDownload) {
            // The hash must be non-empty because getFontAssetPath names the target file after it.
            // An empty hash or URL only logs an error.
            val key = FBYMD5Utils.getStringHash(url)

            if (url?.isNotEmpty() == true) {
                if (key?.isNotEmpty() == true) {
                    // The cache is checked again because another download of the same file may
                    // have finished after the first check.
                    val file = getCachedFile(url)
                    if (file != null && file.exists()) {
                        loadedStates[url] = true
                    } else {
                        try {
                            ParallelExecutor.execute(DownloadImageRunnable(url))
                        } catch (e: RejectedExecutionException) {
                            if (!TextUtils.isEmpty(url)) {
                                synchronized(lock) {
                                    pendingUrls.remove(url)
                                }
                            }
                        }
                    }
                } else Log.e("MDFontCacheManager", "doLoadImage--->key==null!")
            } else Log.e("MDFontCacheManager", "doLoadImage--->imageurl==null!")
        }
    }

    //在主线程预加载字体
    fun preloadFontAsync(url: String?) {
        // When called off the main thread, the work is posted through MDRunnableManager, so this
        // returns before preloadFont has run.
        if (AppUtil.isMainThread()) {
            preloadFont(url)
        } else {
            MDRunnableManager.getInstance().postToMain { preloadFont(url) }
        }
    }

    //检查指定的字体是否都已经下载
    fun areAllLoaded(fontList: MutableList<String?>?): Boolean {
        // A null or empty list counts as all loaded. A URL never passed to preloadFont has no
        // entry and counts as not loaded. For example, [a, b] with only a marked true gives false.
        if (fontList?.isNotEmpty() != true) return true
        return fontList.all {
            loadedStates[it] ?: false
        }
    }

    //网络下载任务
    internal inner class DownloadImageRunnable(@JvmField val url: String?) : Runnable {
        @JvmField val owner = this@MDFontCacheManager

        /**
         * Runs on an executor thread. It returns at once, without posting any status, when the URL
         * is null or the target file already exists.
         */
        @WorkerThread
        override fun run() {
            if (url == null) {
                return
            }
            // Downloads go into font_asset under getCachePath, which is the app files directory,
            // at the name given by getFontAssetPath.
            val fontCachePath = getCachePath() + "/font_asset"
            val cacheFilePath: String = getFontAssetPath(url)
            val cacheFile = File(cacheFilePath)
            if (cacheFile.exists()) {
                return
            }

            val pathFile = File(fontCachePath)
            if (!pathFile.exists()) {
                pathFile.mkdirs()
            }

            var result = false
            // Makes up to three attempts (i = 0, 1, 2). Each attempt downloads into a fresh temp
            // file in the target directory, so a partial download never sits at the final path.
            // The loop stops after the first successful pull, and result then reports whether the
            // rename succeeded.
            for (i in 0..2) {
                var tempFile: File? = null
                try {
                    tempFile =
                        File.createTempFile("source", ".ttf", File(fontCachePath))
                    result = HttpHelper.pull(url, tempFile.absolutePath)

                    if (result) {
                        result = tempFile.renameTo(cacheFile)
                        break
                    }
                } catch (e: IOException) {
                    LoggerUtil.logException("exception:", e)
                    result = false
                } finally {
                    // After a successful rename the temp path no longer exists, so this only
                    // clears leftovers.
                    tempFile?.delete()
                }
            }
            // Posts on both success and failure, passing this task and the final result to
            // DownloadStatusRunnable.
            MDRunnableManager.getInstance().postToMain(DownloadStatusRunnable(this, result))
        }
    }


    companion object {

        @JvmStatic
        fun getInstance(): MDFontCacheManager {
            return SingletonLoader.INSTANCE
        }

        @JvmStatic
        fun getFontAssetPath(url: String?): String {
            val fontCachePath = getCachePath() + "/font_asset"
            return fontCachePath + File.separator + FBYMD5Utils.getStringHash(url) + ".ttf"
        }

        @JvmStatic
        fun getCachedFile(url: String?): File? {
            val key = FBYMD5Utils.getStringHash(url)
            val filePath: String = getFontAssetPath(url)
            val cacheFile: File = File(filePath)
            if (cacheFile.exists()) {
                Log.d("MDFontCacheManager", "new file found path = $filePath url = $url")
                return cacheFile
            }

            val filePathBuilder = StringBuilder()
            val cachePath: String? = (AppInfo.getApplication().applicationContext.cacheDir?.path)
            // When the cache directory path is empty, FileUtil.getCacheDir is used if external
            // storage is mounted or not removable; otherwise the context cacheDir is read again.
            filePathBuilder.append(
                if (TextUtils.isEmpty(cachePath)) {
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED, ignoreCase = true
                        ) || !FileUtil.isExternalStorageRemovable()
                    ) {
                        FileUtil.getCacheDir(AppInfo.getApplication().applicationContext)
                            .path
                    } else {
                        AppInfo.getApplication().applicationContext.cacheDir.path
                    }
                } else cachePath
            )
            filePathBuilder.append(File.separator)
                .append("font_asset")
                .append(File.separator)
                .append(key)
            filePathBuilder.append(".ttf")
            val oldFile: File = File(filePathBuilder.toString())
            if (oldFile.exists()) {
                Log.d("MDFontCacheManager", "old font file found path = $filePathBuilder url = $url")
                return oldFile
            }
            return null
        }

        @JvmStatic
        fun getCachePath(): String? {
            val cachePath: String? = AppInfo.getApplication().applicationContext.filesDir?.path
            if (TextUtils.isEmpty(cachePath)) {
                return if (Environment.getExternalStorageState()
                        .equals(
                            Environment.MEDIA_MOUNTED, ignoreCase = true
                        ) || !FileUtil.isExternalStorageRemovable()
                ) FileUtil.getFilesDir(
                    AppInfo.getApplication()
                        .applicationContext
                ).path else AppInfo.getApplication().applicationContext.filesDir.path
            }

            return cachePath
        }
    }

    /**
     * With a listener set and every state true, the listener is notified and nothing is queued. An
     * empty map also passes the all check, so the final else branch only runs when no listener is
     * set, and then does nothing.
     */
    fun preloadAll() {
        if (listener != null) {
            if (loadedStates.values.all { it }) {
                listener?.onCompleted()
                return
            }
        }
        if (loadedStates.isNotEmpty()) {
            // On the main thread, preloadFontAsync calls preloadFont directly, which re-puts an
            // existing key. That does not change the map's structure, so it does not break this
            // iteration over keys.
            for (url in loadedStates.keys) {
                if (loadedStates[url] != true) {
                    preloadFontAsync(url)
                }
            }
        } else {
            listener?.onCompleted()
        }
    }

    //从URL加载字体
    fun loadTypefaceFromUrl(assetUrl: String?): Typeface? {
        typefaceCache[assetUrl]?.let {
            return it
        }

        val file = getCachedFile(assetUrl)
        if (file != null && file.exists()) {
            val tf: Typeface?
            CommonFontHelper.getInstance()
            val key = file.absolutePath
            val cache = CommonFontCacheHelper.cache
            tf = try {
                cache[key] as Typeface? ?: Typeface.createFromFile(file).also {
                    cache.put(key, it)
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
                return null
            }
            try {
                typefaceCache[assetUrl] = tf
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
            return tf
        } else {
            //强制预加载
            preloadFontAsync(assetUrl)
        }
        return null
    }
}
