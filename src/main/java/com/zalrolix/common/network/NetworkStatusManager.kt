/*
 * Reports whether the device's active network is usable and which transport it uses, returned as a
 * NetworkStatus. A single process-wide instance is built through getInstance from the application
 * context, and the ConnectivityManager is only fetched on the first query. getNetworkStatus reads
 * the active network in two separate try blocks, so a failure in one half leaves the other half's
 * result intact. Any exception is logged and turned into false or "unknown".
 */
package com.zalrolix.common.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.tracklib.NetworkStatus

/**
 * 网络状态管理类
 * 提供网络状态查询功能
 */
class NetworkStatusManager(private val context: Context?) {

    // 懒加载的 ConnectivityManager
    private val connectivityManager = lazy {
        // Resolves to null when the context is null or the service cannot be cast, so every use
        // below has to tolerate a null manager.
        context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    // 单例模式
    companion object {
        @Volatile private var instance: NetworkStatusManager? = null

        fun getInstance(context: BaseApplication?): NetworkStatusManager =
            instance ?: synchronized(this) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance. The first caller's context is kept and later arguments are
                // ignored.
                instance ?: NetworkStatusManager(context?.applicationContext).apply {
                    instance = this
                }
            }
    }

    // 获取当前网络状态
    fun getNetworkStatus(): NetworkStatus {
        return try {
            var isNetworkAvailable = false
            try {
                val cm = connectivityManager.value
                val activeNetwork: Network? = cm?.activeNetwork
                val capabilities: NetworkCapabilities? =
                    if (cm != null && activeNetwork != null) connectivityManager.value?.getNetworkCapabilities(activeNetwork) else null
                // The network counts as available only when it both offers internet and has been
                // validated. A null capabilities object gives false through the == true
                // comparison.
                isNetworkAvailable = capabilities?.run {
                    hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                            hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                } == true
            } catch (e: Exception) {
                LoggerUtil.logException("NetworkStatusManager", e)
                isNetworkAvailable = false
            }

            val networkType = try {
                val cm = connectivityManager.value
                val activeNetwork: Network? = cm?.activeNetwork
                val capabilities = connectivityManager.value?.getNetworkCapabilities(activeNetwork)
                // Transports are checked in a fixed order, so a network that reports both Wi-Fi
                // and cellular is reported as "wifi". Any other transport falls through to
                // "unknown".
                when {
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> "wifi"
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> "cellular"
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true -> "ethernet"
                    else -> "unknown"
                }
            } catch (e: Exception) {
                LoggerUtil.logException("NetworkStatusManager", e)
                "unknown"
            }

            NetworkStatus(isNetworkAvailable, networkType)
        } catch (e: Exception) {
            // Last fallback for failures outside the two inner blocks, such as building the
            // NetworkStatus itself.
            LoggerUtil.logException("NetworkStatusManager", e)
            NetworkStatus(false, "unknown")
        }
    }
}
