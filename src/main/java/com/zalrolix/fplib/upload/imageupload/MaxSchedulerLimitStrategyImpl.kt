/*
 * Sets the task scheduler's concurrency limit by category name. Local and Remote read their counts
 * from AppConfigManager, and both switch to the cellular count when the active network is
 * cellular. DownloadAndCacheImage gets 4, and every other category gets 1.
 */
package com.zalrolix.fplib.upload.imageupload

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.config.AppConfigManager
import com.zalrolix.taskmanager.NamedCategory
import com.zalrolix.taskmanager.MaxSchedulerLimitStrategy

open class MaxSchedulerLimitStrategyImpl : MaxSchedulerLimitStrategy {

    // whether the active network is a cellular one
    private val cellularState = lazy {
        // The lazy block runs once per instance, on the first Local or Remote lookup. Later
        // network changes do not change the cached value, and a missing service or network counts
        // as non-cellular.
        val connectivityManager =
            AppInfo.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val capabilities = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
        capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
    }

    override fun getLimit(category: NamedCategory): Int {
        if (category.name == "Local") {
            return if (cellularState.value) {
                AppConfigManager.instance.cellularUploadNum
            } else {
                AppConfigManager.instance.localUploadNum
            }
        }

        if (category.name == "Remote") {
            return if (cellularState.value) {
                AppConfigManager.instance.cellularUploadNum
            } else {
                AppConfigManager.instance.serverUploadNum
            }
        }

        if (category.name == "DownloadAndCacheImage") {
            return 4
        }

        return 1
    }

    companion object {

    }
}
