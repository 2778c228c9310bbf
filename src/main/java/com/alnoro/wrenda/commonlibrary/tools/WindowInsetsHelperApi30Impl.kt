/*
 * Reads the current window's insets from the WindowManager's window metrics, without needing an
 * attached view, and wraps them as WindowInsetsCompat.
 */
package com.alnoro.wrenda.commonlibrary.tools

import android.content.Context
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.core.view.WindowInsetsCompat

/**
 * `WindowInsetsHelper` implementation for Android 11(api30) and later.
 */
@RequiresApi(value = 30)
internal object WindowInsetsHelperApi30Impl : WindowInsetsHelper {
    override fun getWindowInsets2(context: Context): WindowInsetsCompat {
        // Throws if the context yields no WindowManager service.
        val windowManager =
            context.getSystemService(WindowManager::class.java)!!
        val metrics = windowManager.currentWindowMetrics
        return WindowInsetsCompat.toWindowInsetsCompat(
            metrics.windowInsets
        )
    }
}
