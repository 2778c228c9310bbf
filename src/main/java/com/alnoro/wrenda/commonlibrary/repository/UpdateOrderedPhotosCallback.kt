/*
 * Handles the ordered-photos response: it parses each object in "data" with the repository's
 * local-source parser and hands any results to addOrderedPhotos, which stores them and updates the
 * cache.
 */
package com.alnoro.wrenda.commonlibrary.repository

import android.util.Log
import com.alnoro.wrenda.commonlibrary.data.OrderedPhotoEntity
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.exp.forEachJsonObject
import org.json.JSONObject

/**
 * 处理已下单照片接口的返回，保存本地来源的照片
 */
class UpdateOrderedPhotosCallback(private val repository: OrderedPhotoRepository) : ApiCallback<JSONObject?>() {
    
    /**
     * Any exception while building the list is logged and the whole batch is dropped, so nothing
     * is saved.
     */
    override fun onSuccess(response: JSONObject?) {
        try {
            val photoList = buildList<OrderedPhotoEntity> {
                response?.optJSONArray("data")?.forEachJsonObject { item ->
                    repository.parseLocalOrderedPhotoEntity(item)?.let { add(it) }
                }
            }
            
            // 保存到数据库并更新内存缓存
            if (photoList.isNotEmpty()) {
                // Duplicate photoUri values collapse into one set entry.
                val uris = photoList.map { it.photoUri }.toSet()
                repository.addOrderedPhotos(photoList, uris)
            }
            
        } catch (t: Throwable) {
            LoggerUtil.logException(t)
        }
    }

    override fun onFailure(error: String?) {
        // Failures are only logged; nothing is retried here.
        Log.i("OrderedPhotoRepository", "getOrderedPhotos_onFailed:$error")
    }

    override fun onFinish() {
        // No operation needed
    }
}
