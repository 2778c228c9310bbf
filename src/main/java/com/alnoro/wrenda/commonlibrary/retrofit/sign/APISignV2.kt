/*
 * Signs outgoing OkHttp requests by collecting query parameters and, for POST, form or multipart
 * fields. It sorts and joins them into a string that is passed to ShadowShield.fhhaf, and adds the
 * result as the sign header with sign-ver 1. For JallaTor in the US, the listed checkout methods
 * also get a token header from GoogleIntegrityUtil, fetched with the sign under a blocking
 * timeout. buildSignBase is shared with APISignUtil for HttpURLConnection requests.
 */
package com.alnoro.wrenda.commonlibrary.retrofit.sign

import android.text.TextUtils

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.googleplay.GoogleIntegrityUtil
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.shadowshield.ShadowShield

import java.io.IOException

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody

import okio.Buffer

class APISignV2 : IAPISign {

    @Throws(IOException::class)
    fun signRequest(url: HttpUrl, newRequestBuild: Request.Builder) {
        // Building a throwaway request lets the method and body be read without changing the
        // builder, which later gains the headers.
        val originRequest = newRequestBuild.build()
        val method = originRequest.method
        val origin_body: RequestBody? = originRequest.body

        val queryParams = HashMap<String, String>()
        url.queryParameterNames.forEach { name ->
            val value = url.queryParameter(name) ?: ""
            queryParams[name] = value
        }

        val postParams = HashMap<String, String>()
        if (method == "POST" && origin_body != null) {
            if (origin_body is FormBody) {
                for (i in 0 until origin_body.size) {
                    postParams[origin_body.name(i)] = origin_body.value(i)
                }
            } else if (origin_body is MultipartBody) {
                val mb = origin_body as MultipartBody
                for (part in mb.parts) {
                    // Only the first header of each part is read. For example, form-data;
                    // name="photo" becomes [form-data, name=photo] and gives key photo. A part
                    // that also carries a filename yields three pieces and is skipped.
                    part.headers?.value(0)
                        ?.replace(" ", "")
                        ?.replace("\"", "")
                        ?.split(";")?.let { rawParams ->
                            if (rawParams.size == 2) {
                                val txt = rawParams[1]
                                val arr = txt.split("=")
                                if (arr.size == 2 && arr[0] == "name") {
                                    val key = arr[1]
                                    val value =
                                        part.body.let { bodyObj -> Buffer().also { bodyObj.writeTo(it) }.readUtf8() }
                                    postParams[key] = value
                                }
                            }
                        }
                }
            }
        }
        val sign = buildSignBase(queryParams, postParams)
        if (!TextUtils.isEmpty(sign)) {
            newRequestBuild.addHeader("sign", sign)
            newRequestBuild.addHeader("sign-ver", "1")
            //add integrity token
            if (AppInfo.getAppName() == APP_NAME.JallaTor && Localize.isUS()) {
                url.queryParameter("_method")?.let { methodName ->
                    if (integrityMethods.contains(methodName)) {
                        // runBlocking stalls the calling thread until the token arrives or the
                        // timeout ends; the timeout is read from the integrity_timeout_timemillis
                        // preference. A null or empty token adds no header.
                        runBlocking {
                            val timeout = PersistData.instance().prefs.getLong(500, "integrity_timeout_timemillis")
                            withTimeoutOrNull(timeout) {
                                GoogleIntegrityUtil.requestIntegrityTokenAsync(sign)
                            }?.takeIf { it.isNotEmpty() }?.let { token ->
                                newRequestBuild.addHeader("token", token)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        private val keyPattern = Regex("^[A-Za-z0-9-_]+$")
        private val integrityMethods = listOf(
            "prints.checkout",
            "products.checkout",
            "prints.pre_checkout",
            "prints.checkout_upsell"
        )

        /**
         * Joins the sorted query pairs, then the sorted post pairs, each as key followed by value.
         * For example, get {b=2, a=1} and post {c=x} give a1b2cx. Invalid keys are left out, and
         * an empty join returns an empty string instead of being signed.
         */
        fun buildSignBase(
            getParams: Map<String, String>,
            postParams: Map<String, String>
        ): String {
            val sb = StringBuilder()
            getParams.toSortedMap().forEach { (k, v) ->
                if (isValidKey(k)) {
                    sb.append(k).append(v)
                }
            }
            postParams.toSortedMap().forEach { (k, v) ->
                if (isValidKey(k)) {
                    sb.append(k).append(v)
                }
            }
            if(sb.isEmpty()){
                return ""
            }
            return ShadowShield.fhhaf(sb.toString())
        }

        private fun isValidKey(key: String): Boolean {
            if(!keyPattern.matches(key)) {
                // Keys containing brackets are dropped quietly; other malformed keys also raise an
                // api_key_format_error event each time they are checked.
                if (!key.contains("[") && !key.contains("]")) {
                    TrackRepository.trackClientEventWithParams("api_key_format_error", hashMapOf("key" to key), null)
                }
                return false
            }
            return true
        }
    }
}
