/*
 * Delivers a loaded bitmap, or null, to callers as a function object of two kinds. ProcessCallback
 * forwards to one callback, while CacheCallback drains every callback that
 * UCDDesignViewBitmapCache.pendingCallbacks holds for its key. Non-null results reach callbacks on
 * the main dispatcher after UCDDesignViewBitmapCache.createSafeCopy, and null results are passed
 * on at once on the invoking thread.
 */
package com.zalrolix.ucd.manager

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 回调包装类
 */
internal sealed class BitmapCallbackWrapper : (Bitmap?) -> Unit {
    
    class ProcessCallback(val callback: (Bitmap?) -> Unit) : BitmapCallbackWrapper()
    class CacheCallback(val cacheKey: String) : BitmapCallbackWrapper()
    
    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Bitmap?) {
        when (this) {
            is ProcessCallback -> {
                if (result != null) {
                    CoroutineScope(Dispatchers.Main).launch {
                        val bitmapCopy = UCDDesignViewBitmapCache.createSafeCopy(result)
                        callback(bitmapCopy)
                    }
                } else {
                    callback(null)
                }
            }
            
            is CacheCallback -> {
                // The list is removed and copied under the cache lock and run after the lock is
                // released, so callbacks registered later for this key start a new list; a missing
                // key means no calls.
                val callbacks = synchronized(UCDDesignViewBitmapCache.lock) {
                    (UCDDesignViewBitmapCache.pendingCallbacks.remove(cacheKey) ?: mutableListOf<(Bitmap?) -> Unit>()).toList()
                }
                
                if (callbacks.isNotEmpty()) {
                    if (result != null) {
                        // One immutable copy is shared by all waiters, and each waiter then gets
                        // its own createSafeCopy of it. The copy keeps the source config, or uses
                        // ARGB_8888 when the config is null.
                        val shareResult = result.copy(result.config ?: Bitmap.Config.ARGB_8888, false)
                        callbacks.forEach { cb ->
                            if (shareResult != null) {
                                CoroutineScope(Dispatchers.Main).launch {
                                    val bitmapCopy = UCDDesignViewBitmapCache.createSafeCopy(shareResult)
                                    cb(bitmapCopy)
                                }
                            } else {
                                cb(null)
                            }
                        }
                    } else {
                        callbacks.forEach { cb -> cb(null) }
                    }
                }
            }
        }
    }
}
