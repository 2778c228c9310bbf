package com.alnoro.wrenda.commonlibrary.repository

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.alnoro.wrenda.commonlibrary.data.OrderedPhotoEntity
import com.alnoro.wrenda.commonlibrary.database.OrderedPhotoDao
import com.alnoro.wrenda.commonlibrary.database.OrderedPhotoDatabase
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.exp.forEachJsonObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * getInstance hands out one shared instance, and every construction reads the whole table once on
 * a background coroutine.
 */
class OrderedPhotoRepository(application: BaseApplication) {

    private val dao: OrderedPhotoDao
    /**
     * Parses server times with the default locale and the default time zone; parseTimestamp uses
     * it from whatever thread calls it.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    
    // 内存缓存：已缓存的photo_uri集合
    private val cachedPhotoUris: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()
    
    // 缓存加载状态
    @Volatile
    private var cacheLoaded = false
    
    // 缓存加载锁
    private val cacheMutex = Mutex()

    init {
        // 获取或创建数据库单例
        val database = OrderedPhotoDatabase.getInstance(application)
        dao = database.orderedPhotoDao()
        
        // 初始化完成后立即加载缓存
        CoroutineScope(Dispatchers.IO).launch {
            initializeCache()
        }
    }

    /**
     * 初始化缓存，加载所有已缓存的photo_uri
     */
    private suspend fun initializeCache() {
        // This unlocked check is only a fast path; the check inside the lock is what stops a
        // second load, or a load that follows clearAllOrderedPhotos.
        if (cacheLoaded) return
        
        cacheMutex.withLock {
            if (cacheLoaded) return
            
            try {
                val allPhotos = dao.getAllPhotos()
                allPhotos.forEach { photo ->
                    cachedPhotoUris.add(photo.photoUri)
                }
                // Set only when the read succeeds; after an exception the flag stays false, so
                // isPhotoUriCached keeps returning false.
                cacheLoaded = true
            } catch (e: Exception) {
                LoggerUtil.logException(TAG, e)
            }
        }
    }

    /**
     * Adds even before the initial load finishes; the load only adds, so these entries survive it.
     */
    private fun addToCache(photoUris: Set<String>) {
        cachedPhotoUris.addAll(photoUris)
    }

    private fun clearCache() {
        cachedPhotoUris.clear()
        // Marks the cache as loaded so a pending initializeCache sees the flag and does not run;
        // an empty set already matches the emptied table.
        cacheLoaded = true
    }

    suspend fun clearAllOrderedPhotos() {
        try {
            withContext(Dispatchers.IO) {
                // Holding the mutex keeps the table clear and the set clear from interleaving with
                // the initial load.
                cacheMutex.withLock {
                    dao.clearAll()
                    // 清空内存缓存
                    clearCache()
                }
            }
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
        }
    }
    
    /**
     * 异步清理所有数据（不阻塞）
     * 注意：此方法会启动协程并立即返回，清理操作在后台进行
     */
    fun clearAllOrderedPhotosAsync() {
        // 在IO线程启动协程（异步操作）
        CoroutineScope(Dispatchers.IO).launch {
            clearAllOrderedPhotos()
        }
    }

    /**
     * 保存已下单的照片数据
     */
    fun addOrderedPhotos(photos: List<OrderedPhotoEntity>, photoUris: Set<String>) {
        // Returns at once, and the set is updated only after insertAll succeeds, so a failed
        // insert leaves the cache untouched.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                dao.insertAll(photos)
                
                // 数据保存成功后，更新内存缓存
                addToCache(photoUris)
            } catch (t: Throwable) {
                LoggerUtil.logException(t)
            }
        }
    }

    /**
     * Asks the server for the photos ordered before and stores those that came from this install
     * (rows of "data" parsed by parseLocalOrderedPhotoEntity). Returns at once.
     */
    fun updateOrderedPhotosFromServer() {
        ApiClient.request(ApiClient.getService(FPApiStores::class.java).getOrderedPhotos(), object : ApiCallback<JSONObject>() {
            override fun onFailure(msg: String?) {
                LoggerUtil.logException(TAG, Exception(msg))
            }

            override fun onFinish() {
            }

            override fun onSuccess(model: JSONObject?) {
                val photos = ArrayList<OrderedPhotoEntity>()
                model?.optJSONArray("data")?.forEachJsonObject { item ->
                    parseLocalOrderedPhotoEntity(item)?.let { photos.add(it) }
                }
                if (photos.isNotEmpty()) {
                    // The URI set removes duplicates: two rows with the same photoUri yield a
                    // single entry.
                    addOrderedPhotos(photos, photos.mapTo(HashSet()) { it.photoUri })
                }
            }
        })
    }

    companion object {
        private const val TAG = "OrderedPhotoRepository"
        @Volatile
        private var INSTANCE: OrderedPhotoRepository? = null
        
        @JvmStatic
        fun getInstance(): OrderedPhotoRepository {
            // Double-checked locking: the volatile read avoids the lock once INSTANCE exists, and
            // the second read inside synchronized stops two threads from both constructing it.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: OrderedPhotoRepository(
                    AppInfo.getApplication()
                ).also { INSTANCE = it }
            }
        }

        @JvmStatic
        fun extractPhotoUris(data: JSONArray?): Set<String> {
            // A null array gives an empty set; if iteration throws, the URIs collected up to that
            // point are still returned.
            if (data == null) return emptySet()
            val uris = mutableSetOf<String>()
            try {
                data.forEachJsonObject { item ->
                    val photoUri = getPhotoUri(item)
                    if (!photoUri.isNullOrEmpty()) {
                        uris.add(photoUri)
                    }
                }
            } catch (e: Throwable) {
                LoggerUtil.logException(TAG, e)
            }
            return uris
        }

        fun getPhotoUri(json: JSONObject?): String? {
            if (json == null) return null
            val installPrefixed = json.optString("kFBYOriginalPhotoId")
                .takeIf { it.isNotEmpty() }
                ?.let { stripInstallPrefix(it) }
            if (!installPrefixed.isNullOrEmpty()) return installPrefixed
            val direct = json.optString("uri")
                .takeIf { it.isNotEmpty() }
                ?.takeIf { it.startsWith("content://") }
            return direct
        }

        @JvmStatic
        fun safePutClientPhotoId(json: JSONObject?, photoUri: String?) {
            if (json == null || photoUri.isNullOrEmpty()) return
            val clientId = when {
                photoUri.startsWith("content://") -> "${AppInfo.getInstallId()}&$photoUri"
                else -> null
            }
            if (!clientId.isNullOrEmpty()) {
                writeClientPhotoId(json, clientId)
            }
        }

        private fun writeClientPhotoId(json: JSONObject?, value: String?) {
            if (json == null || value.isNullOrEmpty()) return
            try {
                json.put("kFBYOriginalPhotoId", value)
            } catch (t: Throwable) {
                LoggerUtil.logException(TAG, t)
            }
        }

        private fun stripInstallPrefix(value: String?): String? {
            if (value.isNullOrEmpty()) return null
            val prefix = "${AppInfo.getInstallId()}&"
            if (value.startsWith(prefix)) {
                val stripped = value.substring(prefix.length)
                if (stripped.startsWith("content://")) {
                    return stripped
                }
            }
            return null
        }
    }

    /**
     * 检查指定的photo_uri是否已经缓存
     * @param photoUri 要检查的photo_uri
     * @return 是否已缓存
     */
    fun isPhotoUriCached(photoUri: String): Boolean {
        // Returns false while the initial load is pending or has failed, even for URIs that were
        // added since.
        if (!cacheLoaded || photoUri.isEmpty()) {
            return false
        }
        return cachedPhotoUris.contains(photoUri)
    }

    /**
     * 解析时间戳（毫秒），空白或解析失败时返回 null
     */
    fun parseTimestamp(value: String): Long? {
        if (value.isBlank()) return null
        return try {
            // Returns epoch milliseconds; callers that want seconds divide by 1000.
            dateFormat.parse(value)?.time
        } catch (t: Throwable) {
            LoggerUtil.logException(t)
            null
        }
    }

    /**
     * 解析本地来源的已下单照片，时间转换为秒
     */
    internal fun parseLocalOrderedPhotoEntity(json: JSONObject?): OrderedPhotoEntity? {
        // Only rows whose source equals "local", ignoring case, are kept.
        if (json == null || !json.optString("source").equals("local", ignoreCase = true)) return null
        val photoUri = stripInstallPrefix(json.optString("clientphotoid")) ?: return null
        // Integer division truncates milliseconds to seconds, for example 1500 ms gives 1; a blank
        // or unparseable time leaves the field null instead of dropping the row.
        val createTime = parseTimestamp(json.optString("createtime"))?.let { it / 1000 }
        val orderTime = parseTimestamp(json.optString("ordertime"))?.let { it / 1000 }
        return OrderedPhotoEntity(photoUri, createTime, orderTime)
    }

}
