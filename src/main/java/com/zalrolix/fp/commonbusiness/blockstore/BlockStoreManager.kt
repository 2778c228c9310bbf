/*
 * Keeps a Gson-serialized AutoLoginInfo in the Play services Block Store under one key with cloud
 * backup requested, and can read it back or delete it. A preferences flag records whether a read
 * was ever started. Reads run in a main-thread coroutine and turn the Block Store task callbacks
 * into one suspended result with a timeout. Callers get the outcome through the listener.
 */
package com.zalrolix.fp.commonbusiness.blockstore

import android.util.Log
import com.google.android.gms.auth.blockstore.Blockstore
import com.google.android.gms.auth.blockstore.DeleteBytesRequest
import com.google.android.gms.auth.blockstore.RetrieveBytesRequest
import com.google.android.gms.auth.blockstore.StoreBytesData
import com.google.gson.Gson
import com.alnoro.wrenda.commonlibrary.autologin.AutoLoginInfo
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import kotlin.coroutines.resume
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

object BlockStoreManager {
    /**
     * Lives as long as the object, and nothing here cancels it.
     */
    private val mainScope = MainScope()

    /**
     * onSuccess only ever receives a non-empty string.
     */
    interface OnStoreDataGetListener {
        fun onSuccess(result: String)
        fun onFailed()
    }

    @JvmStatic
    fun firstTimeBlockStore(): Boolean {
        // Defaults to true, so it reads true until getBlockStoreInfo first runs and writes false.
        return PersistData.instance().prefs.getBoolean(
            "firstTimeBlockStore",
            true
        )
    }

    @JvmStatic
    fun delAutoLoginInfo() {
        val request = DeleteBytesRequest.Builder()
            .setKeys(listOf("autoLoginInfo"))
            .build()

        // Only success is logged, so a failed delete passes silently.
        Blockstore.getClient(AppInfo.getApplication()).deleteBytes(request).addOnSuccessListener({
                Log.i("BlockStoreManager", "delAutoLoginInfo success")
        })
    }

    @JvmStatic
    fun saveAutoLoginInfo(autoLoginInfo: AutoLoginInfo?) {
        // A null argument becomes the text "null", which is stored as well.
        val infoString = Gson().toJson(autoLoginInfo)
        val request = StoreBytesData.Builder()
            .setBytes(infoString.toByteArray()) // 要存储的字节数组类型数据
            .setKey("autoLoginInfo")        // 数据的键名
            .setShouldBackupToCloud(true)  // 是否备份到云端
            .build()
        // The caller gets no result, and failure is only logged.
        Blockstore.getClient(AppInfo.getApplication()).storeBytes(request)
            .addOnSuccessListener({
            })
            .addOnFailureListener({
                Log.e("BlockStoreManager", "saveAutoLoginInfo failed")
            })
    }

    @JvmStatic
    fun getBlockStoreInfo(timeOut: Long, listener: OnStoreDataGetListener?) {
        mainScope.launch {
            try {
                val rv =
                    withTimeoutOrNull(timeOut) {
                        // The flag is cleared at the start of every read, even one that later
                        // times out or fails.
                        suspendCancellableCoroutine<String?> { continuation ->
                            PersistData.instance().putBoolean(
                                "firstTimeBlockStore",
                                false
                            )
                            val request = RetrieveBytesRequest.Builder()
                                .setKeys(listOf("autoLoginInfo"))
                                .build()
                            Blockstore.getClient(AppInfo.getApplication()).retrieveBytes(request)
                                .addOnSuccessListener { response ->
                                    val bytes = response.blockstoreDataMap.values.firstOrNull()?.bytes
                                    Log.i("BlockStoreManager", "retrieveBytes success")
                                    val responseString = bytes?.let { String(it) }
                                    continuation.resume(responseString)
                                }.addOnFailureListener {
                                    Log.e("BlockStoreManager", "retrieveBytes failed")
                                    // Resuming with null instead of an exception sends failures
                                    // down the same onFailed path as a timeout.
                                    continuation.resume(null)
                                }
                        }
                    }
                // A timeout makes withTimeoutOrNull return null. For example, with timeOut 3000
                // and no callback within 3 s, onFailed is called.
                if (rv != null && rv.isNotEmpty()) {
                    listener?.onSuccess(rv)
                } else {
                    listener?.onFailed()
                }
            } catch (e: Exception) {
                listener?.onFailed()
            }
        }
    }
}
