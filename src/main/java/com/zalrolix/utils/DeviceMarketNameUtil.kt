/*
 * Keeps the device's market name in PersistData preferences and asks the server for it until one
 * successful reply has arrived. initDeviceMarketName checks the "requested_api" flag and, if it is
 * unset, sends Build.MODEL with an InitDeviceMarketNameCallback. That callback sets the flag and
 * writes the name under the same key that the marketName getter reads. The getInstance singleton
 * exposes the getter, while the writers, the request and a fixed table from market names to model
 * codes live in the companion.
 */
package com.zalrolix.utils

import android.os.Build

import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores

/**
 * The private constructor means instances come only from getInstance.
 */
class DeviceMarketNameUtil private constructor() {
    /** The device's market name as the server or the secret lab set it, null until set. */
    val marketName: String?
        get() = persistInstance.prefs.getString(KEY_MARKET_NAME, null)

    companion object {
        // InitDeviceMarketNameCallback writes this key as its own literal string, so renaming it
        // here means changing it there too.
        private const val KEY_MARKET_NAME = "DEVICE_MARKET_NAME"

        /** Whether the market name was asked of the server already. */
        fun setDeviceMarketNameAsRequested(requested: Boolean) = persistInstance.putBoolean("requested_api", requested)

        // Writes to the key the marketName getter reads, so it replaces any value the server reply
        // stored.
        fun writeMarketName(name: String?) = persistInstance.putString(KEY_MARKET_NAME, name)

        /** Asks the server for the market name of this device's model, once: the callback stores it. */
        @JvmStatic
        fun initDeviceMarketName() {
            // The flag becomes true only in the callback's onSuccess or through
            // setDeviceMarketNameAsRequested. A failed request leaves it false, so the next call
            // sends again. Calls made before the first reply arrives each send their own request.
            if (persistInstance.prefs.getBoolean("requested_api", false)) {
                return
            }
            // Nothing is stored here; marketName keeps its previous value, or null, until the
            // callback writes one.
            ApiClient.request(ApiClient.getService(FPApiStores::class.java).getDeviceMarketName(Build.MODEL), InitDeviceMarketNameCallback())
        }

        // Volatile lets the unlocked first read in getInstance see an instance assigned inside the
        // lock on another thread.
        @Volatile
        private var instance: DeviceMarketNameUtil? = null

        // linkedMapOf keeps insertion order, so iteration runs from "Galaxy S26" down to "Galaxy
        // S22 Ultra", 15 entries with 6 to 11 model codes each.
        val marketNameToModels = linkedMapOf(
            "Galaxy S26" to listOf(
                "SC-51G", "SCG36", "SM-S9420", "SM-S942C", "SM-S942Q", "SM-S942U", "SM-S942U1", "SM-S942W", "SM-S942Z",
                "SM-S942B", "SM-S942N"
            ),
            "Galaxy S26 Plus" to listOf(
                "SC-52G", "SCG38", "SM-S9470", "SM-S947C", "SM-S947Q", "SM-S947U", "SM-S947U1", "SM-S947W", "SM-S947Z",
                "SM-S947B", "SM-S947N"
            ),
            "Galaxy S26 Ultra" to listOf(
                "SC-53G", "SCG37", "SM-S9480", "SM-S948B", "SM-S948C", "SM-S948N", "SM-S948Q", "SM-S948U", "SM-S948U1",
                "SM-S948W", "SM-S948Z"
            ),
            "Galaxy S25" to listOf(
                "SC-51F", "SCG31", "SM-S9310", "SM-S931B", "SM-S931N", "SM-S931Q", "SM-S931U", "SM-S931U1", "SM-S931W",
                "SM-S931Z"
            ),
            "Galaxy S25 Plus" to listOf("SM-S9360", "SM-S936B", "SM-S936N", "SM-S936U", "SM-S936U1", "SM-S936W"),
            "Galaxy S25 Ultra" to listOf(
                "SC-52F", "SCG32", "SM-S9380", "SM-S938B", "SM-S938N", "SM-S938Q", "SM-S938U", "SM-S938U1", "SM-S938W",
                "SM-S938Z"
            ),
            "Galaxy S24" to listOf(
                "SC-51E", "SCG25", "SM-S9210", "SM-S921Q", "SM-S921U", "SM-S921U1", "SM-S921W", "SM-S921B", "SM-S921N"
            ),
            "Galaxy S24 Plus" to listOf(
                "SM-S9260", "SM-S926U", "SM-S926U1", "SM-S926W", "SM-S926B", "SM-S926N"
            ),
            "Galaxy S24 Ultra" to listOf(
                "SC-52E", "SCG26", "SM-S9280", "SM-S928B", "SM-S928N", "SM-S928Q", "SM-S928U", "SM-S928U1", "SM-S928W"
            ),
            "Galaxy S23" to listOf(
                "SC-51D", "SCG19", "SM-S9110", "SM-S911B", "SM-S911C", "SM-S911N", "SM-S911U", "SM-S911U1", "SM-S911W"
            ),
            "Galaxy S23 Plus" to listOf(
                "SM-S9160", "SM-S916B", "SM-S916N", "SM-S916U", "SM-S916U1", "SM-S916W"
            ),
            "Galaxy S23 Ultra" to listOf(
                "SC-52D", "SCG20", "SM-S9180", "SM-S918B", "SM-S918N", "SM-S918Q", "SM-S918U", "SM-S918U1", "SM-S918W"
            ),
            "Galaxy S22" to listOf(
                "SC-51C", "SCG13", "SM-S9010", "SM-S901E", "SM-S901N", "SM-S901U", "SM-S901U1", "SM-S901W", "SM-S901B"
            ),
            "Galaxy S22 Plus" to listOf(
                "SM-S9060", "SM-S906E", "SM-S906N", "SM-S906U", "SM-S906U1", "SM-S906W", "SM-S906B"
            ),
            "Galaxy S22 Ultra" to listOf(
                "SC-52C", "SCG14", "SM-S9080", "SM-S908E", "SM-S908N", "SM-S908U", "SM-S908U1", "SM-S908W", "SM-S908B"
            )
        )

        // first model of the "Galaxy S26" entry
        val defaultMarketName: String = marketNameToModels["Galaxy S26"]?.firstOrNull() ?: ""


        // Lazy defers PersistData.instance() until first use by any member here or by the
        // callback, and the default lazy mode runs the initializer once across threads.
        internal val persistInstance by lazy {
            PersistData.instance()
        }

        fun getInstance(): DeviceMarketNameUtil {
            return instance ?: run {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                synchronized(this) {
                    // apply stores the new object in instance before it is returned, so later
                    // calls take the fast path.
                    instance ?: DeviceMarketNameUtil().apply {
                        instance = this
                    }
                }
            }
        }

    }



}
