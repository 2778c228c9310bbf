/*
 * Reads the app's install referrer from Google Play once and saves the result in shared
 * preferences. tryUpdateReferrerInfo notes a start time and checks the "is_referrer_updated" flag
 * on an IO coroutine. If the flag is unset, it opens an InstallReferrerClient connection, and the
 * listener branches on the setup response code. For OK, the referrer is read on IO, stored under
 * "installer_referrer", and the flag is set. Every outcome writes into the shared referrerInfo map
 * and notifies the optional Callback.
 */
package com.alnoro.wrenda.commonlibrary.tools

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object InstallReferrerUtil {
    /**
     * Swallows any exception, so cleanup in a finally block or listener branch cannot mask the
     * outcome or reach the caller.
     */
    private fun endConnection(referrerClient: InstallReferrerClient) {
        try {
            referrerClient.endConnection()
        } catch (e: Exception) {
        }
    }

    // A non-empty stored referrer takes precedence over the one reported by Google Play
    private suspend fun getReferrerUrl(referrerClient: InstallReferrerClient): String? =
        withContext(Dispatchers.IO) {
            // Keeping the response and the error in locals lets the stored-referrer check run
            // before deciding whether to fail.
            var response: ReferrerDetails? = null
            var error: Exception? = null
            try {
                // If this throws, the error is rethrown unless a referrer is stored.
                response = referrerClient.installReferrer
            } catch (e: Exception) {
                error = e
            }
            PersistData.instance().prefs.getString("key_install_referrer", null).let {
                // The elvis operator binds tighter than the comparison, so a null or "" stored
                // value gives 0 and falls through.
                if (it?.length ?: 0 > 0) return@withContext it
            }
            error?.let { throw it }
            return@withContext response?.installReferrer
        }

    /**
     * Holds diagnostic entries under response_code, duration_seconds, referrer_url and
     * referrer_result; later writes to a key overwrite earlier ones.
     */
    private val referrerInfo = HashMap<String, Any>()

    /**
     * Defaults to false, so a fresh install always attempts a connection.
     */
    private fun isUpdated(): Boolean =
        PersistData.instance().prefs.getBoolean("is_referrer_updated", false)

    private fun tryConnectReferrerInfo(callback: Callback?, recordTime: Long) {
        //连接Google Play - InstallReferrerClient
        val referrerClient = InstallReferrerClient.newBuilder(AppInfo.application).build()
        try {
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    referrerInfo["response_code"] = responseCode
                    when (responseCode) {
                        InstallReferrerResponse.OK -> {
                            GlobalScope.launch {
                                try {
                                    val referrerUrl = getReferrerUrl(referrerClient)
                                    // Measured from the moment tryUpdateReferrerInfo was called,
                                    // so it includes dispatch and connection setup; for example,
                                    // 2500 ms is stored as 2.5.
                                    val throwTime = System.currentTimeMillis() - recordTime
                                    referrerInfo["duration_seconds"] = throwTime / 1000.0
                                    if (referrerUrl != null) {
                                        //连接成功，返回Referrer信息
                                        PersistData.instance().putString(
                                            "installer_referrer",
                                            referrerUrl
                                        )
                                        referrerInfo["referrer_url"] = referrerUrl
                                        referrerInfo["referrer_result"] = "success"
                                        callback?.onComplete()
                                    } else {
                                        referrerInfo["referrer_result"] = "null_referrer"
                                        callback?.onComplete()
                                    }
                                    // Reached only when the read did not throw, so both a URL and
                                    // a null referrer stop future connection attempts.
                                    PersistData.instance()
                                        .putBoolean("is_referrer_updated", true)
                                } catch (e: Exception) {
                                    // An exception during the read leaves the flag unset, so the
                                    // next call retries; the callback fires before the error
                                    // message is recorded.
                                    callback?.onComplete()
                                    referrerInfo["referrer_result"] =
                                        e.message ?: "Unknown error"
                                } finally {
                                    // Ends the connection on every path through the OK branch.
                                    endConnection(referrerClient)
                                }
                            }
                        }
                        InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                            PersistData.instance()
                                .putBoolean("is_referrer_updated", true)//认为已更新过
                            callback?.onComplete()
                            endConnection(referrerClient)
                        }
                        // Any other code, SERVICE_UNAVAILABLE among them, leaves the flag unset, so
                        // the next tryUpdateReferrerInfo call connects again.
                        else -> {
                            endConnection(referrerClient)
                            callback?.onComplete()
                        }
                    }
                }

                // Neither ends the connection nor sets the flag, and can notify the callback a
                // second time after setup has already reported.
                override fun onInstallReferrerServiceDisconnected() {
                    referrerInfo["referrer_result"] = "service_disconnected"
                    callback?.onComplete()
                }

            })
        } catch (e: Exception) {
            // Covers startConnection failing synchronously; the flag stays unset.
            referrerInfo["referrer_result"] = e.message ?: "Unknown error"
            callback?.onComplete()
        }
    }

    @JvmStatic
    fun tryUpdateReferrerInfo(callback: Callback?) {
        // Captured before the coroutine launches, then passed down as recordTime for the duration
        // calculation.
        val throwTime = System.currentTimeMillis()
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // The flag check and the connection both run on the IO dispatcher, off the
                // caller's thread.
                if (!isUpdated()) {
                    tryConnectReferrerInfo(callback, throwTime)
                }
            }
        }
    }

    /**
     * Carries no data; results are read from preferences or referrerInfo.
     */
    interface Callback {
        fun onComplete()
    }

}
