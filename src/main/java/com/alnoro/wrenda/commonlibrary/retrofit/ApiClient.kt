/*
 * Builds and caches the Retrofit and OkHttp clients used for backend calls, keyed by app, source
 * type and country. getService and getServiceByApp go through retrofit(), which picks a base URL
 * per SourceType and attaches a client from getOkHttpClient. That client's interceptor rewrites
 * each request's query, adds fields and attaches signature headers, with the steps chosen by
 * source type. getQueryMap supplies the common query parameters, and getSign hashes a fixed subset
 * of them with a lazily loaded key, so those parameters must already be in the URL when the _sign
 * header is computed. Shared state lives in the companion: the Retrofit cache, the per-source base
 * parameters from updateAppBaseParam, and the last seen country, which request() checks before
 * subscribing.
 */
package com.alnoro.wrenda.commonlibrary.retrofit

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.data.AppDataStore
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.COUNTRY
import com.alnoro.wrenda.commonlibrary.retrofit.interceptor.PromoCodeInterceptor
import com.alnoro.wrenda.commonlibrary.retrofit.requestbody.ProgressRequestBody
import com.alnoro.wrenda.commonlibrary.retrofit.sign.APISignUtil
import com.alnoro.wrenda.commonlibrary.retrofit.sign.SASignManagerV1
import com.alnoro.wrenda.commonlibrary.retrofit.sign.SASignManagerV2
import com.alnoro.wrenda.commonlibrary.tools.CryptoTools
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.SaltBMP
import com.alnoro.wrenda.commonlibrary.tools.SignParamters
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.fpie.R
import com.zalrolix.shadowshield.ShadowShield
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDCommonParamEmptyEvent
import com.zalrolix.utils.DeviceMarketNameUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import java.io.InterruptedIOException
import java.lang.reflect.Type
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {
    companion object {
        /**
         * Creates an ApiClient on first read and returns that same object afterwards; its only
         * state is signKey, which getSign fills lazily.
         */
        @Volatile
        var instance: ApiClient? = null
            get() {
                if (field == null) {
                    field = ApiClient()
                }
                return field
            }

        /**
         * Per-source parameter maps filled by updateAppBaseParam. signRequest reads "uid" and
         * "app" from the entry for its type, and the UCD branch for SA apps appends every entry of
         * this map to the query.
         */
        val appBaseParams = ConcurrentHashMap<SourceType, ConcurrentHashMap<String, String>>()

        /**
         * Written by getLanguageParameter and by retrofit(). request() refuses to subscribe while
         * it is null or differs from AppInfo.getCountry(), so no request runs until one of those
         * two has been called.
         */
        @Volatile
        var country: COUNTRY? = null

        /**
         * api.converter.factory.gson
         */
        @JvmStatic
        var gsonConverterFactory: GsonConverterFactory? = null

        /**
         * Leaves _language out entirely when the value is empty, for example when a non-Calendar
         * app has no country yet.
         */
        @JvmStatic
        fun addCommonLanguageParams(params: HashMap<String, String>) {
            val languageParameter = getLanguageParameter()
            if (!TextUtils.isEmpty(languageParameter)) {
                params["_language"] = languageParameter
            }
        }

        @JvmStatic
        fun getLanguageParameter(): String {
            var languageParameter = ""
            if (APP_NAME.CalendarApp == AppInfo.getAppName()) {
                languageParameter = LocaleManager.getLocalIdentifier().replace("_", "-")
            } else {
                // This assignment also updates the shared country field that request() compares
                // against, so computing query parameters refreshes that check as a side effect.
                country = AppInfo.getCountry()
                country?.let {
                    val countryCode = it.countryCode
                    var locale = it.locale.language
                    if (isApiPBInFP(AppInfo.getRealAppName()) && Localize.isUS()) {
                        // PhotoBooks API requested from JallaTor in US with Spanish uses the English language code
                        if (Localize.isLaunguageES()) {
                            locale = Locale.US.language
                        }
                    }
                    // %S upper-cases the country code, so language "en" with country code "us"
                    // gives "en-US".
                    languageParameter = String.format("%s-%S", locale, countryCode)
                }
            }
            return languageParameter
        }

        /***********
         * okhttp 创建
         */
        @JvmStatic
        fun getOkHttpClient(type: SourceType): OkHttpClient {
            // Returns a new client on every call; retrofit() calls it only on a cache miss.
            // Application interceptors run in the order added, so PhotoArt's PromoCodeInterceptor
            // sees the request before the signing interceptor below.
            val clientBuilder = OkHttpClient.Builder()
            if (AppInfo.getRealAppName() == APP_NAME.PhotoArt) {
                clientBuilder.addInterceptor(PromoCodeInterceptor())
            }
            //query拦截，header, signv2 拦截
            clientBuilder.addInterceptor(object : Interceptor {
                // Rewrites and signs the request according to the captured type. Source types with
                // no matching branch, such as UCD_IPS, pass through unchanged apart from the
                // upload timeout check at the end.
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    val originalRequest = chain.request()
                    var request = originalRequest
                    var requestBuilder = originalRequest.url
                    var builder = originalRequest.newBuilder()
                    // These types discard the original query and send to
                    // "<protocol>://<host>:<port>/api/". The method name moves into the _method
                    // parameter that getQueryMap adds.
                    if (type == SourceType.NewAPI || type == SourceType.DebugMenuBranchList || type == SourceType.FPA) {
                        // path after the leading "/api/"
                        var methodName = requestBuilder.toUrl().path.substring(5)
                        // Keeps only protocol, host and port. The port is always written
                        // explicitly, including the scheme's default port.
                        val serverUrl =
                            requestBuilder.toUrl().protocol + "://" + requestBuilder.toUrl().host + ":" + requestBuilder.port
                        val newRequestBuilder =
                            "$serverUrl/api/".toHttpUrlOrNull()!!.newBuilder()
                        // A request aimed at the bare /api/ path names its method in _method
                        // instead; only then does that value replace the empty path-derived name.
                        val mt = requestBuilder.queryParameter("_method")
                        if (methodName.isEmpty() && !mt.isNullOrEmpty()) {
                            methodName = mt
                        }
                        // The defaults come first in the new URL. getSign later reads
                        // _full_version, _device, _screen and _timestamp from it, so leaving them
                        // out would change or drop the _sign header.
                        val defaultParams = getQueryMap(methodName)
                        defaultParams.forEach {
                            newRequestBuilder.addQueryParameter(it.key, it.value)
                        }
                        // Only FPA copies the caller's own query parameters, with every value of a
                        // repeated name, after the defaults. For the other types those parameters
                        // are lost.
                        if (type == SourceType.FPA) {
                            requestBuilder.queryParameterNames.forEach { key ->
                                requestBuilder.queryParameterValues(key).forEach {
                                    newRequestBuilder.addQueryParameter(key, it)
                                }
                            }
                        }
                        // Throwing an InterruptedIOException, which is an IOException, makes the
                        // call fail on the caller's side instead of reaching the server.
                        if ((AppInfo.isWebApp() || AppInfo.getAppName() == APP_NAME.Postagram) && "site.track_events" == methodName) {
                            throw InterruptedIOException("site.track_events request canceled due to Web apps restriction")
                        }
                        // The flag is read from AppDataStore with false as the default and only
                        // matters for site.track_events, where it adds the debug=1 field.
                        val supportAccelerator: Boolean =
                            "site.track_events" == methodName && (AppDataStore.getInstance().getValue(
                                false,
                                "TrackEventAccelerator"
                            ) as Boolean)
                        // _sessionKey and debug go to addFields as extra fields. They are not
                        // query parameters, so getSign does not cover them.
                        val map = HashMap<String, String>()
                        if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
                            map["_sessionKey"] = AppInfo.getSessionKey()
                        }
                        if (supportAccelerator) {
                            map["debug"] = "1"
                        }
                        if (type != SourceType.UCD || !AppInfo.isFPApp()) {
                            // The new builder comes from the request returned by addFields. Its
                            // URL is then replaced by the rebuilt one inside addSignHeaders.
                            builder = originalRequest.addFields(map).newBuilder()
                            requestBuilder = newRequestBuilder.build()
                            request = addSignHeaders(requestBuilder, builder)
                        }
                    } else if (type == SourceType.OldAPI_Normal || type == SourceType.OldAPI_HolidayCard || type == SourceType.OldAPI_Slazzer) {
                        // Old API requests keep their URL as written, so the method name is read
                        // from its _method query parameter.
                        val methodName = requestBuilder.queryParameter("_method")
                        if ((AppInfo.isWebApp() || AppInfo.getAppName() == APP_NAME.Postagram) && "site.track_events" == methodName) {
                            throw InterruptedIOException("site.track_events request canceled due to Web apps restriction")
                        }
                        val supportAccelerator: Boolean =
                            "site.track_events" == methodName && (AppDataStore.getInstance().getValue(
                                false,
                                "TrackEventAccelerator"
                            ) as Boolean)
                        val map = HashMap<String, String>()
                        if (supportAccelerator) {
                            map["debug"] = "1"
                        }
                        // Only the optional debug field is added here; no session key or default
                        // query is injected for these types.
                        builder = originalRequest.addFields(map).newBuilder()
                        request = addSignHeaders(requestBuilder, builder)
                    } else if (type == SourceType.UCD) {
                        // The URL is copied unchanged into a builder so that extra parameters can
                        // be appended.
                        val newRequestBuilder =
                            requestBuilder.toUrl().toString().toHttpUrlOrNull()!!.newBuilder()
                        // SA apps get the stored UCD base parameters appended and the sign/signv2
                        // headers from signRequest. Other apps get the same User-Agent and _sign
                        // path as the API types.
                        if (AppInfo.isSAApp()) {
                            appBaseParams[type]?.forEach { map ->
                                newRequestBuilder.addQueryParameter(map.key, map.value)
                            }
                            requestBuilder = newRequestBuilder.build()
                            request = signRequest(type, requestBuilder, builder, newRequestBuilder)
                        } else {
                            requestBuilder = newRequestBuilder.build()
                            request = addSignHeaders(requestBuilder, builder)
                        }
                    } else if (type == SourceType.URL) {
                        val cache = Cache(
                            FileUtil.getCacheDir(AppInfo.getApplication()),
                            5L * 1024 * 1024
                        )
                        clientBuilder.cache(cache)
                        originalRequest.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=60")
                            .build()
                    } else if (type == SourceType.UCD_SAMonthlyApp) {
                        // The URL is not changed here, but signRequest still reads uid and app
                        // from the UCD_SAMonthlyApp entry of appBaseParams.
                        val newRequestBuilder =
                            requestBuilder.toUrl().toString().toHttpUrlOrNull()!!.newBuilder()
                        request = signRequest(type, requestBuilder, builder, newRequestBuilder)
                    }

                    // For the API types requestBuilder is the rebuilt URL, so _method here is the
                    // one that getQueryMap added.
                    val method = requestBuilder.queryParameter("_method")
                    if (method != null && AppInfo.isUploadMethod(method)) {
                        // Upload methods get five minutes for connect, read and write on this call
                        // only. Every other call uses the 60-second defaults set on the client.
                        return chain.withConnectTimeout(5, TimeUnit.MINUTES)
                            .withReadTimeout(5, TimeUnit.MINUTES)
                            .withWriteTimeout(5, TimeUnit.MINUTES)
                            .proceed(request)
                    }
                    return chain.proceed(request)
                }

                // Order matters: _sign is computed from the final URL's parameters, then signV2
                // gets both the URL and the builder, and only then is the URL set and the request
                // built.
                private fun addSignHeaders(requestBuilder: HttpUrl, builder: Request.Builder) : Request {
                    builder.addHeader("User-Agent", AppInfo.getUserAgent())
                    //add sign header
                    val sign = getSign(requestBuilder)
                    if (!TextUtils.isEmpty(sign)) {
                        builder.addHeader("_sign", sign!!)
                    }
                    APISignUtil.signV2.signRequest(requestBuilder, builder)
                    return builder.url(requestBuilder).build()
                }

                private fun signRequest(
                    type: SourceType,
                    requestBuilder: HttpUrl,
                    builder: Request.Builder,
                    newRequestBuilder: HttpUrl.Builder
                ) : Request {
                    // One millisecond timestamp is used for the header, for the Gifts query
                    // parameter and inside the HMAC input, so all three always match.
                    val timestamp = System.currentTimeMillis().toString()
                    if (AppInfo.getAppName() == APP_NAME.Gifts) {
                        newRequestBuilder.addQueryParameter("sign-timestamp", timestamp)
                    }
                    builder.addHeader("sign-timestamp", timestamp)
                    builder.url(newRequestBuilder.build())
                    val appBaseParamsHashMap = appBaseParams[type]

                    // A missing map or key signs with an empty string, so "app=uid=timestamp=..."
                    // is still hashed.
                    val uid = appBaseParamsHashMap?.get("uid") ?: ""
                    val app = appBaseParamsHashMap?.get("app") ?: ""

                    // The salt is read once and stored in SASignManagerV1.signature. The raw
                    // resource is chosen by app: GA, STI and CW use one, all others the other.
                    if (SASignManagerV1.signature == null) {
                        var signature = ""
                        try {
                            val rawRes =
                                if ((AppInfo.getAppName() == APP_NAME.GA || AppInfo.getAppName() == APP_NAME.STI) || AppInfo.getAppName() == APP_NAME.CW) R.raw.slt_gia else R.raw.slt_sa
                            SaltBMP.getInstance()
                            val inputStream =
                                AppInfo.getApplication().resources.openRawResource(rawRes)
                            signature = SaltBMP.readSalt(inputStream)
                        } catch (e: Exception) {
                            // the salt stays empty when it cannot be read
                        }
                        // On a read failure the empty string is stored. Because the field is then
                        // no longer null, the read is not retried in later requests.
                        SASignManagerV1.signature = signature
                    }
                    // With app "x", uid "7" and timestamp "1000", the HMAC input is
                    // "app=xuid=7timestamp=1000", keyed by the loaded salt.
                    val string1 = CryptoTools.generateHashWithHmac256(
                        "app=${app}uid=${uid}timestamp=$timestamp",
                        SASignManagerV1.signature
                    )
                    builder.addHeader("sign", string1)

                    //SA Cards UCD API v2 signature
                    if (AppInfo.getAppName() == APP_NAME.PCApp || AppInfo.getAppName() == APP_NAME.InkCards
                        || AppInfo.getAppName() == APP_NAME.FPCards || AppInfo.getAppName() == APP_NAME.Gifts
                        || AppInfo.getAppName() == APP_NAME.Postagram || AppInfo.getAppName() == APP_NAME.CW
                        || AppInfo.getAppName() == APP_NAME.STI || AppInfo.getAppName() == APP_NAME.GA) {
                        // Builds a request only to read its final URL, method and body. The URL
                        // already includes the Gifts timestamp and any appended base parameters.
                        val request = builder.build()
                        val url = request.url
                        val method = request.method
                        val requestBody = request.body

                        // queryParameter returns only the first value of a repeated name, so later
                        // values of that name are not part of the signature.
                        val queryMap = LinkedHashMap<String, String>(url.queryParameterNames.associateWith { name ->
                            url.queryParameter(name) ?: ""
                        })

                        val requestBodyMap = HashMap<String, String>()
                        // Only POST form and multipart bodies add to the signature. JSON or other
                        // body types sign with the query alone.
                        if (method == "POST" && requestBody != null) {
                            if (requestBody is FormBody) {
                                for (i in 0 until requestBody.size) {
                                    requestBodyMap[requestBody.name(i)] = requestBody.value(i)
                                }
                            } else if (requestBody is MultipartBody) {
                                for (part in requestBody.parts) {
                                    val headers = part.headers
                                    headers?.let {
                                        // Assumes the part's first header is its content
                                        // disposition. 'form-data; name="title"' becomes
                                        // "form-data;name=title", splits into two pieces and
                                        // yields key "title". A part with a filename splits into
                                        // three pieces and is skipped.
                                        val body = headers.value(0).replace(" ", "").replace("\"", "")
                                        val split = body.split(";")
                                        if (split.size == 2) {
                                            val split2 = split[1].split("=")
                                            if (split2.size == 2 && split2[0] == "name") {
                                                val appendable = Buffer()
                                                part.body.writeTo(appendable)
                                                requestBodyMap[split2[1]] = appendable.readUtf8()
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Query parameters are appended first and body parameters second;
                        // SASignManagerV2.appendSortedParams decides how each map is written.
                        val signatureString = StringBuilder()
                        SASignManagerV2.appendSortedParams(signatureString, queryMap)
                        SASignManagerV2.appendSortedParams(signatureString, requestBodyMap)

                        // Web apps and native apps use different ShadowShield functions. An empty
                        // result adds no signv2 header.
                        val signature = if (AppInfo.isWebApp()) {
                            ShadowShield.fhhafwsSW(signatureString.toString())
                        } else {
                            ShadowShield.fhhafeSA(signatureString.toString())
                        }
                        if (signature.isNotEmpty()) {
                            builder.addHeader("signv2", signature)
                        }
                    }

                    return builder.build()
                }
            })

            // add network check interceptor
            if (AppInfo.getAppName() == APP_NAME.PhotoArt) {
                // Network interceptors run only when the request actually goes to the network,
                // after the application interceptor above has rewritten it.
                clientBuilder.addNetworkInterceptor(NetworkCheckIntercept())
            }
            //add network Interceptor for progress
            clientBuilder.addNetworkInterceptor(ProgressRequestBody.ProgressInterceptor())

            //timeout
            clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
            // The 60-second timeouts apply to every call except upload methods, which the
            // interceptor raises per call.
            return clientBuilder.build()
        }

        // retrofit cache
        val retrofitCache = HashMap<String, Retrofit>()

        /*******
         * retrofit 创建
         */
        @JvmStatic
        @JvmOverloads
        @Synchronized
        fun retrofit(
            appName: APP_NAME?,
            type: SourceType,
            factory: GsonConverterFactory? = null,
            serverUrl: String? = null
        ): Retrofit {
            // A country change empties the whole cache, because the country is part of each key
            // and the language parameter depends on it.
            if (AppInfo.getCountry() != country) {
                retrofitCache.clear()
            }
            country = AppInfo.getCountry()
            // The key joins the app code, the type name and the country; a null appName leaves the
            // code out. serverUrl and factory are not in the key, so a later call with different
            // values gets the client that is already cached.
            val key: String = appName?.let { it.code + type.name + country }
                ?: // appName == null
                type.name + country
            Log.i("ApiClient", "retrofitKey: $key")
            if (retrofitCache[key] == null) {
                val okHttpClient = getOkHttpClient(type)
                var baseUrl = serverUrl
                // serverUrl only matters for UCD_IPS, and only when it is non-empty. Every other
                // branch replaces it.
                when (type) {
                    SourceType.OldAPI_HolidayCard -> {
                        baseUrl = AppInfo.getHolidayCardServerUrl()
                    }
                    SourceType.DebugMenuBranchList -> {
                        //debug menu branch list
                        baseUrl = AppInfo.getDebugMenuBranchUrl()
                    }
                    SourceType.UCD_IPS -> {
                        if (TextUtils.isEmpty(baseUrl)) {
                            baseUrl = AppInfo.getUCDIPSUrl()
                        }
                    }
                    else -> {
                        baseUrl = AppInfo.getServerUrl(appName, type)
                        // PCApp && ucd
                        if (appName == APP_NAME.PCApp && type == SourceType.UCD) {
                            // Appending a final empty segment leaves a trailing slash, which
                            // Retrofit requires of a base URL. A base ending in "/app/" becomes
                            // "/app/pca/v2/". If parsing fails, the unchanged base is used.
                            if (baseUrl != null && !baseUrl.endsWith("/pca/v2/")) {
                                try {
                                    baseUrl =
                                        Uri.parse(baseUrl).buildUpon().appendPath("pca").appendPath("v2")
                                            .appendPath("")
                                            .build().toString()
                                } catch (e: Exception) {
                                    LoggerUtil.logException("ApiClient", e)
                                }
                            }
                        }
                        // GA ..
                        else if (appName == APP_NAME.GA && type == SourceType.UCD) {
                            if (baseUrl != null && !baseUrl.endsWith("/gifts/v2/")) {
                                try {
                                    baseUrl =
                                        Uri.parse(baseUrl).buildUpon().appendPath("gifts").appendPath("v2")
                                            .appendPath("")
                                            .build().toString()
                                } catch (e: java.lang.Exception) {
                                    LoggerUtil.logException("ApiClient", e)
                                }
                            }
                        }
                        // STI ..
                        else if (appName == APP_NAME.STI && type == SourceType.UCD) {
                            // Unlike the other two cases, the check looks only for the final
                            // "/sti/" segment while the code appends four segments.
                            if (baseUrl != null && !baseUrl.endsWith("/sti/")) {
                                try {
                                    baseUrl =
                                        Uri.parse(baseUrl).buildUpon().appendPath("rest").appendPath("mobile_api")
                                            .appendPath("v1").appendPath("sti").appendPath("")
                                            .build().toString()
                                } catch (e: java.lang.Exception) {
                                    LoggerUtil.logException("ApiClient", e)
                                }
                            }
                        }
                    }
                }
                // A null base URL from any branch throws here, and nothing is cached for the key.
                val builder =
                    Retrofit.Builder().baseUrl(baseUrl!!)
                // Retrofit asks converter factories in the order added. An explicit factory, or
                // for FPA the shared or a new Gson factory, comes before JsonConverterFactory.
                if (factory != null) {
                    builder.addConverterFactory(factory)
                } else if (type == SourceType.FPA) {
                    gsonConverterFactory.apply {
                        if (this != null) {
                            builder.addConverterFactory(this)
                        } else {
                            builder.addConverterFactory(
                                GsonConverterFactory.create(GSONUtil.getGsonBuilder().create())
                            )
                        }
                    }
                }
                // JsonConverterFactory is added last. It returns a converter for every type, so it
                // handles whatever an earlier factory does not claim.
                builder.addConverterFactory(JsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .client(okHttpClient)
                    .build()
                retrofitCache[key] = builder.build()
            }
            // Every path through the miss branch stores a client under key before this point, so
            // the lookup is not null here.
            return retrofitCache[key]!!
        }

        /*******
         * @param type the source type
         */
        @JvmStatic
        fun <T> getService(type: SourceType, c: Class<T>): T {
            // Uses the real app name, which can differ from AppInfo.getAppName() when one app
            // calls another app's API.
            return getServiceByApp(AppInfo.getRealAppName(), type, c)
        }

        /*******
         * @param appName the app
         */
        @JvmStatic
        fun <T> getServiceByApp(appName: APP_NAME?, type: SourceType, c: Class<T>): T {
            return retrofit(appName, type).create(c)
        }

        /*******
         * @param appName the app
         * @param c classType
         */
        @JvmStatic
        fun <T> getServiceByApp(appName: APP_NAME?, c: Class<T>): T {
            // ApiStores goes to the URL source type; every other interface goes to NewAPI.
            return if (c == ApiStores::class.java) {
                retrofit(appName, SourceType.URL).create(c)
            } else {
                retrofit(appName, SourceType.NewAPI).create(c)
            }
        }

        /*******
         * @param c
         * retrofit
         * method name NewAPI， 默认NewAPI
         */
        @JvmStatic
        fun <T> getService(c: Class<T>): T {
            return getServiceByApp(AppInfo.getRealAppName(), c)
        }

        /**************
         * getQueryMap
         */
        @JvmStatic
        fun getQueryMap(method: String?): HashMap<String, String> {
            // Uses the real app name for _app and _full_version; _host_app still reflects the
            // running app.
            return getQueryMap(AppInfo.getRealAppName(), method)
        }

        @JvmStatic
        fun getQueryMapWithFileMD5(method: String?, fileMD5: String): HashMap<String, String> {
            // Adding _img_hash makes getSign include it in the _sign hash.
            val queryMap = getQueryMap(method)
            queryMap["_img_hash"] = fileMD5
            return queryMap
        }

        @JvmStatic
        fun getQueryMap(appName: APP_NAME?, method: String?): HashMap<String, String> {
            // A LinkedHashMap keeps insertion order, so the interceptor adds these parameters to
            // the URL in the order written here.
            val queryMap = LinkedHashMap<String, String>()
            if (method != null) {
                queryMap["_method"] = method
            }
            queryMap["_app"] = AppInfo.getClientId(appName)
            addCommonLanguageParams(queryMap)
            queryMap["_device"] = AppInfo.getInstallId()
            queryMap["_full_version"] = AppInfo.getAppFullVersion(appName)
            val currentActivityName = AppInfo.getThisActivityName()
            if (currentActivityName != null) {
                queryMap["_screen"] = currentActivityName
            } else {
                // Without a current activity the literal text "null" is sent. getSign uses the
                // same text for missing values.
                queryMap["_screen"] = "null"
            }
            queryMap["_timestamp"] = System.currentTimeMillis().toString()
            val sessionId = BaseApplication.getSessionId()
            queryMap["_sessionId"] = sessionId
            if (AppInfo.getApplication() != null) {
                queryMap["first_launch"] =
                    if (AppInfo.getApplication().isFirstLaunch) "1" else "0"
            }
            queryMap["osversion"] = Build.VERSION.SDK_INT.toString()
            // the deals drawer and checkout requests carry the phone platform
            if (method != null && (TextUtils.equals(method, "site.get_mydeals_drawer") || TextUtils.equals(method, "prints.checkout") || TextUtils.equals(method, "products.checkout"))) {
                // Maps the device's market name to its first known model name, and falls back to
                // the default name when either lookup gives nothing.
                val marketName =
                    DeviceMarketNameUtil.getInstance().marketName
                var finalMarketName = DeviceMarketNameUtil.defaultMarketName
                if (marketName != null) {
                    val modelList = DeviceMarketNameUtil.marketNameToModels[marketName]
                    if (!modelList.isNullOrEmpty()) {
                        finalMarketName = modelList[0]
                    }
                }
                queryMap["_phone_platform"] = finalMarketName
            }
            queryMap["_region"] = Localize.getCurrentIpCountry()
            // _app comes from appName while _host_app comes from the running app, so they differ
            // when, for example, the running app requests PhotoBooks.
            queryMap["_host_app"] = AppInfo.getClientId(AppInfo.getAppName())
            return queryMap
        }

        @JvmStatic
        fun isApiPBInFP(appName: APP_NAME): Boolean {
            // True only when the running app is JallaTor and the target is PhotoBooks.
            // getLanguageParameter then swaps Spanish for English in the US.
            return AppInfo.getAppName() == APP_NAME.JallaTor && APP_NAME.PhotoBooks == appName
        }

        /*************
         * sign
         */
        @JvmStatic
        fun getSign(url: HttpUrl): String? {
            // Takes the first value of each name. A missing _full_version, _device, _screen or
            // _timestamp is signed as "null", while a missing _img_hash is left out.
            val full_version = url.queryParameterValues("_full_version")
            val device = url.queryParameterValues("_device")
            val screen = url.queryParameterValues("_screen")
            val timestamp = url.queryParameterValues("_timestamp")
            val img_hash = url.queryParameterValues("_img_hash")
            val pamars = HashMap<String, String>()
            if (full_version.isNotEmpty()) {
                pamars["_full_version"] = full_version[0].toString()
            } else {
                pamars["_full_version"] = "null"
            }
            if (device.isNotEmpty()) {
                pamars["_device"] = device[0].toString()
            } else {
                pamars["_device"] = "null"
            }
            if (screen.isNotEmpty()) {
                pamars["_screen"] = screen[0].toString()
            } else {
                pamars["_screen"] = "null"
            }
            if (timestamp.isNotEmpty()) {
                pamars["_timestamp"] = timestamp[0].toString()
            } else {
                pamars["_timestamp"] = "null"
            }
            if (img_hash.isNotEmpty()) {
                pamars["_img_hash"] = img_hash[0].toString()
            }
            return getSign(pamars)
        }

        @JvmStatic
        fun getSign(paramsPairs: Map<String, String>?): String? {
            // The key is fetched from AppInfo.getSignKey only while it is empty. If it is still
            // empty after that, the result is null and no _sign header is added.
            instance?.signKey.let {
                if (TextUtils.isEmpty(instance?.signKey)) {
                    instance?.signKey = AppInfo.getSignKey()
                }
            }
            if (TextUtils.isEmpty(instance?.signKey)) {
                return null
            }
            SignParamters.getInstance()
            val signKey = instance?.signKey ?: ""
            if (paramsPairs == null || TextUtils.isEmpty(signKey)) {
                return null
            }
            val sb =
                StringBuilder()
            // Fixed order regardless of map order: {_full_version=5, _device=d, _screen=s,
            // _timestamp=9} gives "_full_version5_deviced_screens_timestamp9", which is hashed
            // with the sign key.
            if (paramsPairs.containsKey("_full_version")) {
                sb.append("_full_version")
                sb.append(paramsPairs["_full_version"])
            }
            if (paramsPairs.containsKey("_device")) {
                sb.append("_device")
                sb.append(paramsPairs["_device"])
            }
            if (paramsPairs.containsKey("_screen")) {
                sb.append("_screen")
                sb.append(paramsPairs["_screen"])
            }
            if (paramsPairs.containsKey("_timestamp")) {
                sb.append("_timestamp")
                sb.append(paramsPairs["_timestamp"])
            }
            if (paramsPairs.containsKey("_img_hash")) {
                sb.append("_img_hash")
                sb.append(paramsPairs["_img_hash"])
            }
            // A map holding none of the five keys gives an empty string, and the result is then
            // null.
            return if (sb.isNotEmpty()) {
                CryptoTools.generateHashWithHmac256(sb.toString(), signKey)
            } else null
        }

        @JvmStatic
        fun updateAppBaseParam(source: SourceType, baseParam: ConcurrentHashMap<String, String>) {
            // Stores the caller's map object on the first call for a source. Later calls merge
            // into it, with new values replacing old ones under the same key.
            var length = 0
            val hashMap = appBaseParams[source]
            if (hashMap == null) {
                appBaseParams[source] = baseParam
                try {
                    length = baseParam.size
                } catch (e: Exception) {
                    LoggerUtil.logException("ApiClient", e)
                }
            } else {
                hashMap.putAll(baseParam)
                try {
                    length = hashMap.size
                } catch (e: Exception) {
                    LoggerUtil.logException("ApiClient", e)
                }
            }
            // Fewer than five entries after storing or merging dispatches a
            // UCDCommonParamEmptyEvent.
            if (length < 5) {
                TrackEventManager.dispatch(UCDCommonParamEmptyEvent())
            }
        }

        @JvmStatic
        fun <T : Any> request(
            observable: Observable<T>,
            callback: com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback<T>
        ) {
            // Failure is reported through onFailure then onFinish, and the observable is never
            // subscribed.
            if (country == null || AppInfo.getCountry() != country) {
                callback.onFailure("app country is null, please try again later")
                callback.onFinish()
                return
            }

            // Work runs on the IO scheduler and the callback runs on the Android main thread.
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
        }
    }

    /**
     * Selects the interceptor branch, the base URL rule and part of the cache key for a client.
     */
    enum class SourceType {
        URL, NewAPI, OldAPI_Normal, OldAPI_HolidayCard, OldAPI_Slazzer, DebugMenuBranchList, UCD, UCD_SAMonthlyApp, UCD_IPS, FPA
    }

    class JsonConverterFactory :
        Converter.Factory() {

        /**
         * Ignores the requested type and annotations and returns a converter for every response
         * type.
         */
        override fun responseBodyConverter(
            type: Type, annotations: Array<Annotation>,
            retrofit: Retrofit
        ): Converter<ResponseBody, *>? {
            return JsonConverter(this)
        }

        companion object {
            @JvmStatic
            fun create(): JsonConverterFactory {
                return JsonConverterFactory()
            }
        }
    }

    /**
     * Reads a response body as a JSONObject. A body that is not a JSON object comes back as
     * {"server_json_error": body text}, which callers report through TrackRepository.trackJsonError.
     */
    class JsonConverter(private val factory: JsonConverterFactory) : Converter<ResponseBody, Any> {
        /**
         * use closes the response body after its full text is read into memory, including on the
         * fallback path.
         */
        override fun convert(value: ResponseBody): Any {
            val text = value.use { it.string() }
            return try {
                org.json.JSONObject(text)
            } catch (e: org.json.JSONException) {
                org.json.JSONObject().put("server_json_error", text)
            }
        }
    }

    interface StiParamsInjector

    /**
     * Starts null. getSign fills it from AppInfo.getSignKey on first use and keeps it for later
     * calls.
     */
    private var signKey: String? = null
}
