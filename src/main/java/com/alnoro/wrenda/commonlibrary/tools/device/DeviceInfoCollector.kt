/*
 * Collects a fingerprint of device traits and injects it into gzip-compressed JSON cart payloads.
 * When a DeviceInfoCollector is constructed, it starts a background lookup of the App Set ID and
 * the advertising ID and caches them in private fields. collectDeviceInfo reads those cached
 * values together with live readings of hardware, storage, network, clock and time zone into one
 * DeviceInfo. addDeviceInfoForCart unpacks a cart, builds a JSON object from that DeviceInfo,
 * passes the object's string form through ShadowShield.sdads and stores the result under
 * "device_info". Every failure path hands the caller's original bytes back instead.
 */
package com.alnoro.wrenda.commonlibrary.tools.device

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Debug
import android.os.Environment
import android.os.PowerManager
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.tasks.Tasks
import com.alnoro.jallator.model.DeviceInfo
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.zalrolix.exp.JSONExt
import com.zalrolix.shadowshield.ShadowShield
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.zip.GZIPInputStream
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Collect device information.
 */
class DeviceInfoCollector(private val context: BaseApplication) {
    /**
     * Callbacks from addDeviceInfoForCart are launched in this scope, so they run on the main
     * dispatcher even though the work itself runs on Dispatchers.IO.
     */
    val scope = MainScope()

    /**
     * Stays empty until the init lookup succeeds, and stays empty if the lookup fails.
     * collectDeviceInfo reports whatever value is present at the moment it is called.
     */
    private var appSetId: String = ""
    /**
     * Zero is both the initial value and the failure value.
     */
    private var appSetIdScope: Int = 0

    private var advertisingId: String = ""
    /**
     * Defaults to false, so if the lookup fails or has not finished, collectDeviceInfo reports
     * advertiser tracking as enabled.
     */
    private var limitAdTracking: Boolean = false

    /**
     * Both lookups block their thread, so they run on an IO coroutine instead of the constructor's
     * thread. They run one after the other. If the App Set lookup fails, the advertising ID lookup
     * still runs.
     */
    init {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val appSetType = AppSet.getClient(context).appSetIdInfo
                // Tasks.await blocks this IO thread until the App Set task completes. If the task
                // fails, it throws, and the catch below resets the fields.
                val appSetInfo = Tasks.await(appSetType)
                appSetId = appSetInfo?.id ?: ""
                appSetIdScope = appSetInfo?.scope ?: 0
            } catch (e: Exception) {
                appSetId = ""
                appSetIdScope = 0
            }

            try {
                val adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                advertisingId = adIdInfo.id ?: ""
                limitAdTracking = adIdInfo.isLimitAdTrackingEnabled
            } catch (e: Exception) {
                advertisingId = ""
                limitAdTracking = false
            }
        }

    }


    /**
     * Calls callback exactly once. It receives the enriched bytes on success, or cartBin unchanged
     * when unpacking, serialising or anything else throws.
     */
    fun addDeviceInfoForCart(cartBin: ByteArray, callback: (ByteArray) -> Unit) {
        scope.launch {
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    // All parsing works on a copy, so cartBin stays intact for every fallback path
                    // below.
                    val cartBinCopy = cartBin.copyOf()
                    // The cart payload is gzip-compressed JSON; leave it untouched if it can't be parsed
                    val obj: JSONObject = runCatching {
                        // If the gzip stream or the JSON text is invalid, getOrNull yields null
                        // and the whole block returns the original cartBin without collecting any
                        // device data.
                        ByteArrayInputStream(cartBinCopy).use { bis ->
                            GZIPInputStream(bis).use { gis ->
                                InputStreamReader(gis, StandardCharsets.UTF_8).use { reader ->
                                    val text = reader.readText()
                                    JSONObject(text)
                                }
                            }
                        }
                    }.getOrNull() ?: return@withContext cartBin
                    // Runs on the IO dispatcher here, so the StatFs disk queries and other system
                    // calls inside stay off the main thread.
                    val deviceInfo = collectDeviceInfo()
                    // The key names here form the payload's schema. Renaming a key changes what
                    // the receiver of the cart sees.
                    val deviceInfoJSONObj = JSONObject().apply {
                        put("aaid", deviceInfo.googleAdvertiseId)
                        put("android_id", deviceInfo.androidId)
                        put("is_advertiser_tracking_enabled", deviceInfo.isAdvertiserTrackingEnabled)
                        put("is_simulator", deviceInfo.isSimulator)
                        put("is_rooted", deviceInfo.isRooted)
                        put("is_debugger_attached", deviceInfo.isDebuggerAttached)
                        put("os_version", Build.VERSION.RELEASE)
                        put("build_time_millis", Build.TIME)
                        put("device_model_name", Build.MODEL)
                        put("device_manufacturer", Build.MANUFACTURER)
                        put("carrier", deviceInfo.carrier)
                        put("screen_width_pixel", deviceInfo.screenWidth)
                        put("screen_height_pixel", deviceInfo.screenHeight)
                        put("screen_density", deviceInfo.screenDensity)
                        put("cpu_cores", deviceInfo.cpuCores)
                        put("external_storage_size_in_gb", deviceInfo.externalStorageSizeInGb)
                        put(
                            "free_space_on_external_storage_in_gb",
                            deviceInfo.freeSpaceOnExternalStorageInGb
                        )
                        put("is_vpn", deviceInfo.isVpn)
                        put("is_roaming", deviceInfo.isRoaming)
                        put("sim_country_code", deviceInfo.simCountryCode)
                        put("down_stream_bandwidth_kbps", deviceInfo.downStreamBandwidth)
                        put("up_stream_bandwidth_kbps", deviceInfo.upStreamBandwidth)
                        put("uptime_since_boot_millis", deviceInfo.uptimeSinceBoot)
                        put("uptime_excluding_sleep_millis", deviceInfo.uptimeMillis)
                        put("boot_time_stamp_millis", deviceInfo.bootTimeStampMillis)
                        put("thermal_state", deviceInfo.thermalState)
                        put("locale", deviceInfo.locale)
                        put("timezone_abbreviation", deviceInfo.timezoneAbbreviation)
                        put("device_timezone", deviceInfo.deviceTimezone)
                        put("time_zone_offset", deviceInfo.timeZoneOffset)
                        put("time_zone_offset_august", deviceInfo.timeZoneOffsetAugust)
                        put("time_zone_offset_february", deviceInfo.timeZoneOffsetFebruary)
                        put("google_play_app_set_id", deviceInfo.googlePlayAppSetId)
                        put("google_play_app_set_id_scope", deviceInfo.googlePlayAppSetIdScope)
                    }
                    // The JSON is turned into a string first. Only the value returned by
                    // ShadowShield.sdads is stored in the cart, not the JSON object itself.
                    val deviceInfoObfuscationStr = ShadowShield.sdads("fp", deviceInfoJSONObj.toString())
                    // put replaces any existing "device_info" entry, so calling this again on an
                    // already enriched cart leaves one entry, not two.
                    obj.put("device_info", deviceInfoObfuscationStr)
                    // The output is the bytes that JSONExt.writeJSONString writes. If writing
                    // throws, the original cartBin is returned rather than a partial buffer.
                    runCatching {
                        val baos = ByteArrayOutputStream()
                        JSONExt.writeJSONString(obj, baos)
                        baos.toByteArray()
                    }.getOrNull() ?: cartBin
                }
            }
            // After withContext, execution is back on the main dispatcher, so the callback runs on
            // the main thread.
            if (result.isSuccess) {
                callback(result.getOrThrow())
            }
            if (result.isFailure) {
                callback(cartBin)
            }

        }
    }

    /**
     * Can be called directly. It performs blocking disk and system-service queries, which is why
     * addDeviceInfoForCart calls it on IO.
     */
    fun collectDeviceInfo(): DeviceInfo {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // Inverts the cached flag. Example: limitAdTracking true gives false, and a failed lookup
        // (false) gives true.
        val isAdvertiserTrackingEnabled = !limitAdTracking
        // Because && binds tighter than ||, the brand test counts only when both BRAND and DEVICE
        // start with "generic".
        val isSimulator = Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.startsWith("unknown") ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for x86") ||
                Build.MANUFACTURER.contains("Genymotion") ||
                Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic") ||
                Build.PRODUCT == "google_sdk"

        // Test-signed build or a known su binary location
        val isRooted = Build.TAGS != null && Build.TAGS.contains("test-keys") ||
                arrayOf(
                    "/system/app/Superuser.apk",
                    "/sbin/su",
                    "/system/bin/su",
                    "/system/xbin/su",
                    "/data/local/xbin/su",
                    "/data/local/bin/su",
                    "/system/sd/xbin/su",
                    "/system/bin/failsafe/su",
                    "/data/local/su"
                ).any { File(it).exists() }

        // Reflects only whether a debugger is connected at the moment of the call.
        val isDebuggerAttached = Debug.isDebuggerConnected()

        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Can be an empty string, for example when no mobile network is registered.
        val carrier = telephonyManager.networkOperatorName

        val screenWidth = DeviceUtil.getScreenWidth(context)
        val screenHeight = DeviceUtil.getScreenHeight(context)
        val screenDensity = context.resources.displayMetrics.density

        val cpuCores = Runtime.getRuntime().availableProcessors()

        // Total size in GiB: bytes divided by 2^30. Example: 500,000 blocks of 4096 bytes is
        // 2,048,000,000 bytes, about 1.91. Returns -1 if StatFs throws.
        val externalStorageSizeInGb = try {
            val stat = StatFs(Environment.getExternalStorageDirectory().path)
            val totalSize = stat.blockCountLong * stat.blockSizeLong
            totalSize.toFloat() / (1024f * 1024f * 1024f)
        } catch (e: Exception) {
            -1f
        }

        // Uses available blocks, meaning space usable by apps, so this can be smaller than total
        // free space. Uses the same GiB division and the same -1 fallback as above.
        val freeSpaceOnExternalStorageInGb = try {
            val stat = StatFs(Environment.getExternalStorageDirectory().path)
            val availableBlocks = stat.availableBlocksLong
            val freeSpace = availableBlocks * stat.blockSizeLong
            freeSpace.toFloat() / (1024f * 1024f * 1024f)
        } catch (e: Exception) {
            -1f
        }

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
        // False when there is no active network or its capabilities are unavailable.
        val isVpn = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false

        val isRoaming = telephonyManager.isNetworkRoaming
        val simCountryCode = telephonyManager.simCountryIso
        // Both bandwidth estimates fall back to 0 when there are no capabilities.
        val downStreamBandwidth = capabilities?.linkDownstreamBandwidthKbps?.toLong() ?: 0L
        val upStreamBandwidth = capabilities?.linkUpstreamBandwidthKbps?.toLong() ?: 0L

        val uptimeSinceBoot = SystemClock.elapsedRealtime()
        // Unlike elapsedRealtime above, this clock stops during deep sleep, so it is never larger
        // than uptimeSinceBoot.
        val uptimeMillis = SystemClock.uptimeMillis()
        // Wall clock minus time since boot. Example: 1,000,000,000,000 minus 3,600,000 gives
        // 999,996,400,000. The result shifts if the user changes the system clock.
        val bootTimeStampMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime()

        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val thermalStatus = powerManager.currentThermalStatus
        // The codes follow the PowerManager THERMAL_STATUS constants, from 0 (none) to 6
        // (shutdown). Light and moderate both map to "fair". Any other code maps to "unknown".
        val thermalState = when (thermalStatus) {
            1, 2 -> "fair"
            3 -> "serious"
            4 -> "critical"
            5 -> "emergency"
            6 -> "shutdown"
            0 -> "nominal"
            else -> "unknown"
        }

        val locale = Locale.getDefault().toString()
        val timezoneAbbreviation = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
        val deviceTimezone = TimeZone.getDefault().id
        // Current offset in minutes, including daylight saving if it is in effect. Example:
        // UTC+5:30 is 19,800,000 ms, which gives 330. Integer division truncates toward zero.
        val timezoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 1000)

        val currentTimeZone = TimeZone.getDefault()
        val calendar = Calendar.getInstance()

        val year = calendar.get(Calendar.YEAR)
        // set() does not touch MILLISECOND, so clear() is what zeroes every other field. Without
        // it, the instant would keep the current milliseconds and other leftover fields.
        calendar.clear()
        calendar.set(year, Calendar.AUGUST, 1, 12, 0, 0)
        // Offsets at local noon on August 1 and February 1 of the current year. A zone with
        // daylight saving shows two different values. Example: one observing summer time in August
        // gives August = February + 60.
        val augustOffset = currentTimeZone.getOffset(calendar.timeInMillis) / (60 * 1000)

        calendar.clear()
        calendar.set(year, Calendar.FEBRUARY, 1, 12, 0, 0)
        val februaryOffset = currentTimeZone.getOffset(calendar.timeInMillis) / (60 * 1000)
        return DeviceInfo(
            googleAdvertiseId = advertisingId,
            androidId = androidId,
            isAdvertiserTrackingEnabled = isAdvertiserTrackingEnabled,
            isSimulator = isSimulator,
            isRooted = isRooted,
            isDebuggerAttached = isDebuggerAttached,
            carrier = carrier,
            screenWidth = screenWidth,
            screenHeight = screenHeight,
            screenDensity = screenDensity,
            cpuCores = cpuCores,
            externalStorageSizeInGb = externalStorageSizeInGb,
            freeSpaceOnExternalStorageInGb = freeSpaceOnExternalStorageInGb,
            isVpn = isVpn,
            isRoaming = isRoaming,
            simCountryCode = simCountryCode,
            downStreamBandwidth = downStreamBandwidth,
            upStreamBandwidth = upStreamBandwidth,
            uptimeSinceBoot = uptimeSinceBoot,
            uptimeMillis = uptimeMillis,
            bootTimeStampMillis = bootTimeStampMillis,
            thermalState = thermalState,
            locale = locale,
            timezoneAbbreviation = timezoneAbbreviation,
            deviceTimezone = deviceTimezone,
            timeZoneOffset = timezoneOffset,
            timeZoneOffsetAugust = augustOffset,
            timeZoneOffsetFebruary = februaryOffset,
            googlePlayAppSetId = appSetId,
            googlePlayAppSetIdScope = appSetIdScope
        )
    }

    companion object {
        @JvmStatic
        fun getFormattedRamSize(context: Context): String {
            return try {
                val actManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val memInfo = ActivityManager.MemoryInfo()
                actManager.getMemoryInfo(memInfo)
                val totalRam = memInfo.totalMem
                // Rounds up to whole GiB. Example: 5,800,000,000 bytes is about 5.40, which gives
                // "6G". Any exception gives "unknown".
                val ramInGb = ceil(totalRam / 1073741824.0).toInt()
                ramInGb.toString() + "G"
            } catch (e: Exception) {
                "unknown"
            }
        }
    }
}
