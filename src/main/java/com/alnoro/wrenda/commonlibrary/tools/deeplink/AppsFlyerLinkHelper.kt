/*
 * Resolves the app's incoming AppsFlyer deeplink from two sources, the unified deep link (UDL)
 * subscription and the legacy conversion-data listener, and hands the result to one registered
 * DeeplinkCallback. Each source records its outcome in its own State through updateDeeplinkState,
 * which prefers the UDL link, tracks how long resolution took, and calls onFinish once a link
 * exists or both sources have completed empty. initAppsFlyerCallBack resets both states and the
 * start time for a launch and should run before the listeners report. Query parameters from the
 * conversion data are merged into the link by buildDeeplinkParams.
 */
package com.alnoro.wrenda.commonlibrary.tools.deeplink

import android.text.TextUtils
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkResult
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AppsFlyerManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import java.net.URLDecoder
import java.net.URLEncoder
import org.json.JSONObject

object AppsFlyerLinkHelper {
  private var callback: DeeplinkCallback? = null
  val udlState = State()
  private val legacyState = State()

  // 打开App的标记时间，用于计算统计deeplink获取的耗时（UDL & OneLink）
  private var startTime = 0L

  private const val AF_DEEP_LINK_VALUE = "deep_link_value"
  private const val DEEP_LINK_SUB1 = "deep_link_sub1"

  @JvmStatic
  fun init(appsFlyerCallBack: AppsFlyerCallBack) {
    AppsFlyerLib.getInstance().subscribeForDeepLink(DeeplinkListenerAdapter(appsFlyerCallBack))
    AppsFlyerManager.registerConversionListener(AppInfo.getApplication(), object : AppsFlyerConversionListener {
      override fun onConversionDataSuccess(conversionData: Map<String, Any?>?) {
        Log.d("AppsFlyerLink", "onConversionDataSuccess $conversionData")
        if (conversionData == null) {
          if (udlState.link != null) {
            Log.i("AppsFlyerLink", "onLegacyComplete: deep linking has deal with UDL success")
          } else {
            updateDeeplinkState(legacyState, null)
          }
          return
        }
        // Conversion data only yields a legacy link on a first launch with af_status
        // "Non-organic"; every other branch still marks the legacy state complete so onFinish is
        // not held back.
        val isFirstLaunch = conversionData["is_first_launch"]?.toString() ?: ""
        val status = conversionData["af_status"]?.toString() ?: ""
        Log.i("AppsFlyerLink", "onConversionDataSuccess: isFirstLaunch: $isFirstLaunch  status: $status")
        if (isFirstLaunch == "true" && "Non-organic" == status) {
          var jsonObject = JSONObject()
          var deeplinkStr: String?
          try {
            // Copies the conversion data, strips deep_link_sub1 and merges that URL's query params
            // without overwriting existing keys; on any exception jsonObject keeps whatever it had
            // so far.
            jsonObject = JSONObject(conversionData)
            val sub1 = jsonObject.optString(DEEP_LINK_SUB1)
            jsonObject.remove(DEEP_LINK_SUB1)
            addSub1Params(sub1, jsonObject)
          } catch (ignored: Throwable) {
          }
          deeplinkStr = getAppsFlyerDeeplink(jsonObject)
          // A separate copy built from the raw map, so tracking still sees deep_link_sub1 and the
          // key that getAppsFlyerDeeplink removed from jsonObject.
          val conversionDataStr = JSONObject(conversionData)
          var params: DeeplinkParams? = null
          if (!deeplinkStr.isNullOrEmpty()) {
            // Through the five-argument constructor these flags give udl = false and isDeferred =
            // true, so updateDeeplinkState reports type "onelink" and is_deferred 1.
            params = buildDeeplinkParams(deeplinkStr, false, true, jsonObject)
            Log.d("AppsFlyerLink", "onConversionDataSuccess legacyLink Success")
            trackLegacyLink(conversionDataStr, deeplinkStr)
          }
          if (udlState.link != null) {
            Log.i("AppsFlyerLink", "onLegacyComplete: deep linking has deal with UDL success")
          } else {
            updateDeeplinkState(legacyState, params)
          }
          // Origin and invalid-link tracking only run when UDL has not already delivered a link.
          if (udlState.link == null) {
            try {
              trackOriginData(conversionDataStr, "isDeferred")
              trackInvalidDynamicAfLink(deeplinkStr, conversionDataStr)
            } catch (ignored: Throwable) {
            }
          }
        } else {
          Log.d("AppsFlyerLink", "Conversion: This is an organic install or Not First Launch")
          if (udlState.link != null) {
            Log.i("AppsFlyerLink", "onLegacyComplete: deep linking has deal with UDL success")
          } else {
            updateDeeplinkState(legacyState, null)
          }
        }
      }

      override fun onConversionDataFail(errorMessage: String) {
        if (udlState.link != null) {
          Log.i("AppsFlyerLink", "onLegacyComplete: deep linking has deal with UDL success")
        } else {
          updateDeeplinkState(legacyState, null)
        }
        trackDeeplinkFail(null, errorMessage)
      }

      override fun onAppOpenAttribution(attributionData: Map<String, String>) {
        Log.d("AppsFlyerLink", "onAppOpenAttribution: This is fake call.")
      }

      override fun onAttributionFailure(errorMessage: String) {
        Log.d("AppsFlyerLink", "error onAttributionFailure : $errorMessage")
      }
    })
  }

  @JvmStatic
  @JvmOverloads
  fun initAppsFlyerCallBack(intentDataString: String?, deeplinkCallback: DeeplinkCallback, firstTimeInstallAtLaunch: Boolean = false) {
    // startTime is the reference for the "time" value later tracked in updateDeeplinkState.
    startTime = System.currentTimeMillis()
    callback = deeplinkCallback
    udlState.link = null
    udlState.complete = false
    legacyState.link = null
    legacyState.complete = false
    Log.i("AppsFlyerLink", "initAppsFlyerCallBack firstTimeInstall: $firstTimeInstallAtLaunch, Intent deeplink: $intentDataString")
    // 仅当无 IntentData 且非首次打开App时，无需等待 AppsFlyer 的 deeplink
    if (!firstTimeInstallAtLaunch && intentDataString.isNullOrEmpty()) {
      deeplinkCallback.onFinish()
    }
  }

  @JvmStatic
  fun clear() {
    // Without a callback, updateDeeplinkState still records the state but notifies nobody.
    callback = null
  }

  fun updateDeeplinkState(state: State, deeplinkParams: DeeplinkParams?) {
    state.complete = true
    state.link = deeplinkParams
    callback?.run {
      // The UDL link takes precedence over the legacy one
      val newLink = udlState.link ?: legacyState.link
      if (newLink != null) {
        try {
          // Milliseconds converted to seconds, e.g. 2500 ms elapsed becomes 2.5.
          val duration = (System.currentTimeMillis() - startTime) / 1000f
          val builder = HashMap<String, Any?>()
          builder["time"] = duration
          builder["is_deferred"] = if (newLink.isDeferred) 1 else 0
          builder["deep_link"] = newLink.originLink
          builder["type"] = if (newLink.udl) "udl" else "onelink"
          TrackRepository.trackClientEventWithParams("appsflyer_track_time", builder, null)
        } catch (throwable: Throwable) {
        }
        onDeeplinkParams(newLink)
        onFinish()
        return@run
      }
      // If both UDL & OneLink complete, but link is null, that means no deeplink comes
      if (udlState.complete && legacyState.complete) {
        onFinish()
        return@run
      }
    }
  }

  /**
   * Legacy deeplink
   */
  private fun trackLegacyLink(origin: JSONObject, deep_link: String) {
    // Skipped when the data carries deep_link_value; short_link takes "link" when non-empty,
    // otherwise "shortlink".
    if (!origin.has(AF_DEEP_LINK_VALUE)) {
      val shortLink = origin.optString("shortlink")
      val link = origin.optString("link")
      val builder: HashMap<String?, Any?> = HashMap()
      builder["short_link"] = link.ifEmpty { shortLink }
      builder["deep_link"] = deep_link
      TrackRepository.trackEventWithExtras("appsflyer_legacy_link", builder, null)
    }
  }

  /**
   * Origin data
   */
  private fun trackOriginData(origin: JSONObject, from: String? = null) {
    val builder = HashMap<String?, Any?>()
    builder["conversion_data_success"] = origin
    if (from != null) {
      builder["type"] = from
    }
    TrackRepository.trackEventWithExtras("AppsFlyer", builder, null)
  }

  /**
   * Invalid dynamic AF link
   */
  fun trackInvalidDynamicAfLink(deep_link: String?, origin: JSONObject) {
    // Data already holding deep_link_sub1 is not reported; otherwise at most one event fires, for
    // the first of promo or utm_campaign present.
    if (origin.has(DEEP_LINK_SUB1)) {
      Log.d("AppsFlyerLink", "trackInvalidDynamicAfLink deeplink has deep_link_sub1")
      return
    }
    for (key in listOf("promo", "utm_campaign")) {
      if (origin.has(key)) {
        val builder = HashMap<String?, Any?>()
        val shortLink = origin.optString("shortlink")
        val link = origin.optString("link")
        builder["short_link"] = shortLink
        builder["link"] = link
        deep_link?.let { builder["deep_link"] = it }
        TrackRepository.trackEventWithExtras("invalid_dynamic_af_link", builder, null)
        break
      }
    }
  }

  /**
   * deeplinkStr is just the url without extra params.
   * The final link also carries the non-empty values of jsonObject as query params.
   */
  fun buildDeeplinkParams(deeplinkStr: String, isDeferred: Boolean, openOutBrowser: Boolean, jsonObject: JSONObject?): DeeplinkParams {
    val builder = StringBuffer()
    var hasQuery = !deeplinkStr.contains("?")
    if (!TextUtils.isEmpty(deeplinkStr)) {
      builder.append(deeplinkStr)
    }
    if (jsonObject != null && jsonObject.length() > 0) {
      val keys = jsonObject.keys()
      while (keys.hasNext()) {
        val k = keys.next()
        var v = jsonObject.optString(k)
        // Empty values are skipped entirely; if encoding throws, the raw key or value is appended
        // unencoded.
        if (!TextUtils.isEmpty(v)) {
          try {
            v = URLEncoder.encode(v, "UTF-8")
          } catch (ignored: Throwable) {
          }
          if (hasQuery) {
            builder.append("?")
            hasQuery = false
          } else {
            builder.append("&")
          }
          var key = k
          try {
            key = URLEncoder.encode(k, "UTF-8")
          } catch (ignored: Throwable) {
          }
          builder.append("$key=$v")
        }
      }
    }
    val deeplink = builder.toString()
    return DeeplinkParams(deeplinkStr, deeplink, isDeferred, openOutBrowser, jsonObject)
  }

  fun getAppsFlyerDeeplink(jsonObject: JSONObject?): String? {
    if (jsonObject != null) {
      val keys = arrayOf("deep_link_value", "af_dp", "af_sub1", "af_sub2", "af_sub3", "af_sub4", "af_sub5")
      for (key in keys) {
        if (!jsonObject.isNull(key)) {
          var value = jsonObject.optString(key)
          if (!TextUtils.isEmpty(value)) {
            try {
              value = URLDecoder.decode(value, "UTF-8")
            } catch (ignored: Throwable) {
            }
            if (value.contains("://")) {
              if (!value.endsWith("://")) {
                // The deeplink itself is not appended again as a query param
                jsonObject.remove(key)
                return value
              }
            }
          }
        }
      }
    }
    return null
  }

  fun addLinkQueryParams(jsonObject: JSONObject) {
    val shortLink = jsonObject.optString("link")
    if (!TextUtils.isEmpty(shortLink)) {
      Log.d("AppsFlyerLink", "addLinkQueryParams link: $shortLink")
      // Query params of the "link" value are added only where the key is absent, and
      // deep_link_sub1 is never copied.
      val parameters = NetworkUtil.urlGetParameters(shortLink)
      for (entry in parameters.entries) {
        if (entry.key == DEEP_LINK_SUB1) {
          continue
        }
        if (!jsonObject.has(entry.key)) {
          try {
            jsonObject.put(entry.key, entry.value)
          } catch (throwable: Throwable) {
          }
        }
      }
    }
  }

  fun addSub1Params(link: String, jsonObject: JSONObject) {
    val parameters = NetworkUtil.urlGetParameters(link)
    for (entry in parameters.entries) {
      if (!jsonObject.has(entry.key)) {
        // Unlike addLinkQueryParams, a failing put here is not caught and propagates to the
        // caller.
        jsonObject.put(entry.key, entry.value)
      }
    }
  }

  fun trackDeeplinkFail(status: DeepLinkResult.Status? = null, errorMessage: String? = null) {
    val builder = HashMap<String?, Any?>()
    status?.also {
      builder["deeplink_status"] = it.toString()
    }
    // A status marks a UDL failure; without one the failure is reported as legacy.
    builder["type"] = if (status != null) "udl" else "legacy"
    errorMessage?.also {
      builder["error_msg"] = it
    }
    TrackRepository.trackEventWithExtras("appsflyer_deeplink_fail", builder, null)
  }

  fun clearUdlState() {
    // Marks UDL complete with no link, which triggers onFinish if the legacy source has also
    // completed without a link.
    updateDeeplinkState(udlState, null)
  }
}
