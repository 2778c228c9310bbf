/*
 * Keeps a two-level cache of SKU info by string key, with a concurrent in-memory map in front of a
 * Room table that stores each SKU's raw JSON. Reads check memory first, then load the row from the
 * DAO, parse it through MDProductFactory.createSkuInfo and copy the result into memory. A bulk
 * save replaces the memory map and inserts every row, while single saves and clears run on a
 * background IO scope and touch only the database.
 */
package com.zalrolix.screens.mydeals.upsell.sku

import android.content.Context
import androidx.room.Room
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class SkuRepository(
        context: Context
) {
    private val skuDao: SkuDao
    /**
     * Written both from callers' threads and from IO coroutines, so it needs a concurrent map.
     */
    private val memoryCache= ConcurrentHashMap<String?, MDProductFactory.MDSKUInfo>()
    /**
     * SupervisorJob keeps one failed launch from cancelling the other background writes on this
     * scope.
     */
    private val scope=CoroutineScope(Dispatchers.IO + SupervisorJob());

    init {
        // Shared database instance, created once under the SkuDatabase companion lock
        val db = SkuDatabase.INSTANCE ?: synchronized(SkuDatabase) {
            // Re-reading INSTANCE inside the lock stops a thread that waited on the lock from
            // building a second database.
            SkuDatabase.INSTANCE ?: Room.databaseBuilder(
                            context.applicationContext,
                            SkuDatabase::class.java,
                            "sku_database"
                    ).build().also { SkuDatabase.INSTANCE = it }
        }
        skuDao = db.skuDao()
    }

    /**
     * Blocks the calling thread until the DAO query finishes on a memory miss, and returns null
     * when neither level has a usable entry.
     */
    fun getSkuSync(key: String): MDProductFactory.MDSKUInfo? {
        // 1. L1 Check
        memoryCache[key]?.let {
            Log.v(TAG, "getSkuByKey memoryCache key:$key")
            return it
        }

        // L2 Check (Safe Blocking)
        val skuEntity = runBlocking { skuDao.getSku(key) }
        return parseSkuEntity(skuEntity, key)
    }

    suspend fun saveSkuInfos(skuMap: LinkedHashMap<String, MDProductFactory.MDSKUInfo>) {
        // Memory ends up holding exactly skuMap, but this method deletes no rows, so keys missing
        // from skuMap can still be read back from the database.
        memoryCache.clear()
        memoryCache.putAll(skuMap)
        // A null rawJson is stored as an empty string rather than skipping the row.
        val entities= skuMap.map { SkuEntity(it.key, it.value.rawJson?.toString()?:"") }
        Log.i(TAG, "insertSkus start: "+ Thread.currentThread().name)
        skuDao.insertAll(ArrayList(entities))
        Log.i(TAG, "insertSkus end: "+entities.size)
    }

    private fun parseSkuEntity(skuEntity: SkuEntity?, key: String?): MDProductFactory.MDSKUInfo? {
        return if (skuEntity != null) {
            // Any parse or factory error returns null without caching, so the next read for that
            // key queries the database again.
            try {
                Log.v(TAG, "getSkuByKey DB skuEntity:${skuEntity.key}")
                val json=JSONObject(skuEntity.jsonString)
                // With a null key, the entry is cached under the row's own key.
                val cacheKey = key ?: skuEntity.key
                val skuInfo=MDProductFactory.createSkuInfo(cacheKey, json)
                memoryCache[cacheKey] = skuInfo // Save to L1
                skuInfo
            }catch (e: Exception){
                Log.i(TAG, "getSkuByKey $key Exception null")
                null
            }
        } else {
            Log.i(TAG, "getSkuByKey $key null")
            null
        }
    }
    /**
     * Adds the parsed rows to memory without clearing it, and leaves rows that fail to parse out
     * of the returned map.
     */
    suspend fun loadAllSkusToMemory(): Map<String, MDProductFactory.MDSKUInfo> {
        val entities = skuDao.getAll()
        val skuMap = mutableMapOf<String, MDProductFactory.MDSKUInfo>()
        entities.forEach {
            try {
                val json=JSONObject(it.jsonString)
                val skuInfo=MDProductFactory.createSkuInfo(it.key, json)
                skuMap[it.key] = skuInfo
                memoryCache[it.key] = skuInfo
            }catch (e:Exception){
                LoggerUtil.logException(TAG,e)
            }
        }
        return skuMap
    }
    /**
     * Fire-and-forget, and memory is not updated, so getSkuSync can keep returning an older memory
     * entry for this key.
     */
    fun saveSkuInfo( skuInfo: MDProductFactory.MDSKUInfo, key: String) {
        scope.launch {
            try {
                val entity=SkuEntity(key, skuInfo.rawJson?.toString()?:"")
                skuDao.insert(entity)
            }catch (e: Exception){
                LoggerUtil.logException(TAG, e)
            }
        }
    }
    suspend fun getSku(): MDProductFactory.MDSKUInfo?{
        // ConcurrentHashMap holds no null keys, so there is no L1 entry to check for a null key.
        // L2 Check
        val skuEntity = skuDao.getSku(null)
        return parseSkuEntity(skuEntity, null)
    }
    /**
     * Only database rows are deleted, so entries already in memory are still returned by
     * getSkuSync.
     */
    fun clearAllSkus() {
        scope.launch {
            skuDao.deleteAll()
        }
    }
    companion object {
        private const val TAG = "SkuHelper"

        @Volatile var instance: SkuRepository? = null
    }
}
