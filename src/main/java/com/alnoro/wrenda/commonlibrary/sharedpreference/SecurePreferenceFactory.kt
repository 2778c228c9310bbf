/*
 * Caches one SecurePreferences per key, built with the application context, so each key maps to a
 * single shared instance. getAutoLoginInfo is the named shortcut for the auto-login store.
 */
package com.alnoro.wrenda.commonlibrary.sharedpreference

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.database.SecurePreferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class SecurePreferenceFactory() {

    companion object {
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        private val preferenceCache: Lazy<MutableMap<String?, SecurePreferences?>> =
            lazy<MutableMap<String?, SecurePreferences?>>(
                mode = LazyThreadSafetyMode.SYNCHRONIZED,
                initializer = { LinkedHashMap() }
            )

        /**
         * SHARED_PREFERENCES_FILE_NAME
         * 存储 autoLoginInfo
         */
        const val SECURE_PREF_AUTO_LOGIN = "secure_pref_autologin"


        /**
         * Every call returns the same cached instance for SECURE_PREF_AUTO_LOGIN, which serves as
         * both the cache key and the SecurePreferences name.
         */
        @JvmStatic
        fun getAutoLoginInfo(): SecurePreferences {
            return getSecurePreference(SECURE_PREF_AUTO_LOGIN)
        }

        // 内部获取 preference 方法，双重检查加锁创建
        @JvmStatic
        fun getSecurePreference(key: String): SecurePreferences {
            // Unlocked read first, then a second read under the companion lock before constructing
            // and caching.
            return preferenceCache.value[key]
                ?: synchronized(this) {
                    preferenceCache.value[key]
                        ?: SecurePreferences(AppInfo.getApplication(), key).also {
                            preferenceCache.value[key] = it
                        }
                }

        }
    }
}
