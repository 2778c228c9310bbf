/*
 * Converts a JSON object of SKU entries into product SKU info objects and stores them through a
 * shared SkuRepository. getInstance hands out one process-wide SkuManager, and each manager reuses
 * the existing repository or creates one from the application context. updateAllSku builds the
 * whole map first and then saves it in one call.
 */
package com.zalrolix.screens.mydeals.upsell.sku

import android.content.Context

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.screens.mydeals.upsell.MDProductFactory

import org.json.JSONObject

import kotlinx.coroutines.MainScope

class SkuManager(context: Context) {
    // Shared repository, created on first use
    val repository: SkuRepository = SkuRepository.instance ?: synchronized(SkuRepository) {
        SkuRepository(context.applicationContext).also { SkuRepository.instance = it }
    }
    private val scope = MainScope()

    companion object {
        // Volatile lets threads see the stored manager in the unlocked read before taking the
        // lock.
        @Volatile
        private var instance: SkuManager? = null

        fun getInstance(context: Context): SkuManager {
            return instance ?: synchronized(this) {
                // The second null check inside the lock makes sure only the first caller
                // constructs the manager.
                instance ?: SkuManager(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * 初始化所有SKU信息
     */
    suspend fun updateAllSku(skuInfo: JSONObject) {
        try {
            val productFactory = MDProductFactory
            // LinkedHashMap keeps entries in the order that keys() returns them.
            val skuInfoMap = LinkedHashMap<String, MDProductFactory.MDSKUInfo>()
            // 解析JSON并创建SkuInfo对象
            skuInfo.keys().forEach { key ->
                skuInfo.optJSONObject(key)?.let { skuData ->
                    skuInfoMap[key] = productFactory.createSkuInfo(key, skuData)
                }
            }
            // 保存到数据库
            repository.saveSkuInfos(skuInfoMap)
        } catch (e: Exception) {
            // Errors are logged and rethrown so callers can tell that the save did not run.
            LoggerUtil.logException("SkuHelper", e)
            throw e
        }
    }
}
