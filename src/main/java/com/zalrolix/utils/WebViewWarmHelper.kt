/*
 * Starts WebView at most once at a time on a background thread, using two volatile flags shared
 * under one lock. warmUpIfNeeded exits early on an unlocked check, then rechecks and sets warming
 * under the lock. A new thread creates a cached pool and passes it to
 * WebViewCompat.startUpWebView, whose callback sets warmedUp. On failure the pool is shut down and
 * warming is cleared so a later call can retry.
 */
package com.zalrolix.utils

import android.content.Context
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewStartUpConfig
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.JvmStatic

object WebViewWarmHelper {
    @JvmField internal val lock = Object()
    @Volatile
    @JvmField internal var warmedUp = false
    @Volatile
    @JvmField internal var warming = false
    @JvmField internal var executor: ExecutorService? = null

    @JvmStatic
    fun shutdownExecutor() {
        synchronized(lock) {
            executor?.let { exec ->
                try {
                    exec.shutdown()
                } catch (e: Exception) {
                    LoggerUtil.logException("WebViewWarmHelper", e)
                } finally {
                    executor = null
                }
            }
        }
    }


    /**
     * 幂等。在后台线程执行 WebView 预热。
     */
    @JvmStatic
    fun warmUpIfNeeded(context: Context) {
        if (warmedUp || warming) return
        synchronized(lock) {
            // Two threads can both pass the unlocked check, but only one of them sets warming
            // here, so only one start-up thread is launched.
            if (warmedUp || warming) return
            warming = true
        }
        Thread {
            try {
                val ex = Executors.newCachedThreadPool(UncaughtHandlerThreadFactory())
                synchronized(lock) { executor = ex }
                WebViewCompat.startUpWebView(context, WebViewStartUpConfig.Builder(ex).build()) {
                    synchronized(lock) {
                        warmedUp = true
                        warming = false
                    }
                }
            } catch (e: Throwable) {
                // Errors too are logged; the executor is shut down and warming reset, so a later
                // call tries again.
                LoggerUtil.logException("WebViewWarmHelper", e)
                // shutdownExecutor takes the same lock and clears the field, so a retry creates a
                // fresh pool.
                shutdownExecutor()
                synchronized(lock) { warming = false }
            }
        }.start()
    }
}
