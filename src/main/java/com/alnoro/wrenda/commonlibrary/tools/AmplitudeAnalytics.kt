/*
 * Holds a single Amplitude client and forwards events, revenue, user id, device id and user
 * properties to it. init must run first. Until it does, amplitude is null and every other call
 * sends nothing. JSON properties are turned into maps before tracking. Device details are
 * collected off the main thread and sent as one identify call per non-null entry.
 */
package com.alnoro.wrenda.commonlibrary.tools

import android.app.Application
import android.text.TextUtils

import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import com.amplitude.android.events.Identify
import com.amplitude.android.events.Revenue
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceInfoCollector
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.exp.floatToBigDecimal
import com.zalrolix.exp.JSONExt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

object AmplitudeAnalytics {

    private val mainScope = MainScope()
    /**
     * Null until init; a later init call replaces it.
     */
    private var amplitude: Amplitude? = null

    @JvmStatic
    fun init(key: String, application: Application, baseId: String?) {
        val configuration = Configuration(key, application)

        amplitude = Amplitude(configuration)

        // A null or empty baseId leaves the user id unset.
        if (!TextUtils.isEmpty(baseId)) {
            setUserId(baseId)
        }
    }

    @JvmStatic
    fun sendEvent(event: String) {
        Log.v("AmplitudeAnalytics", "sendEvent:$event ")
        amplitude?.track(event)
    }

    /**
     * 发送交易
     */
    @JvmStatic
    fun sendRevenue(price: Float, properties: JSONObject?) {

        // Quantity is 1, so price is the whole amount; it passes through floatToBigDecimal before
        // becoming a Double.
        val revenue = Revenue()
        revenue.quantity = 1
        revenue.price = price.floatToBigDecimal().toDouble()
        revenue.quantity = 1

        properties?.let {
            // Gson parses JSON numbers into Double here, so {"n":3} arrives as 3.0.
            revenue.properties =
                GSONUtil.getGsonInstance().fromJson(properties.toString(), HashMap::class.java)
                        as MutableMap<String, Any?>
        }

        amplitude?.revenue(revenue)
    }

    /**
     * set system deviceId
     */
    @JvmStatic
    fun setDeviceId(installId: String) {
        Log.i("AmplitudeAnalytics", "DeviceId:$installId ")
        // The install id is also recorded as the ClientInstallId user property.
        setUserProperty("ClientInstallId", installId)
        amplitude?.setDeviceId(installId)
    }

    /**
     * set system user property
     */
    @JvmStatic
    fun setDeviceProperty() {
        // Starts on the main scope and switches to IO for collection. runCatching drops any
        // failure, and properties sent before the failure stay sent.
        mainScope.launch {

            val application = AppInfo.getApplication()
            val deviceInfoCollector = DeviceInfoCollector(application)

            withContext(Dispatchers.IO) {
                runCatching {
                    val deviceJson = deviceInfoCollector.collectDeviceInfo().toAnalyticsJson()

                    for (entry in JSONExt.jsonToMap(deviceJson).entries) {
                        val key = entry.key
                        val value = entry.value
                        // Null values are skipped because setUserProperty takes a non-null Any.
                        if (value != null)
                            setUserProperty(key, value)
                    }

                }
            }


        }
    }


    /**
     * set userId
     */
    @JvmStatic
    fun setUserId(userId: String?) {
        Log.v("AmplitudeAnalytics", "setUserId:userId: $userId")
        amplitude?.setUserId(userId)
    }

    @JvmStatic
    fun setUserProperty(key: String, value: Any) {
        Log.i("AmplitudeAnalytics", "setUserProperty:key: $key,  value:$value")

        // Each call sends its own Identify carrying one property.
        val identify = Identify()
        identify.set(key, value)

        amplitude?.identify(identify)
    }

    /**
     * 普通事件
     */
    @JvmStatic
    fun sendEvent(event: String, properties: JSONObject?) {
        // Null properties track the event with an empty map.
        val map = properties?.let { JSONExt.jsonToMap(it) } ?: hashMapOf()
        Log.v("AmplitudeAnalytics", "sendEvent:$event ")
        amplitude?.track(event, map)
    }
}
