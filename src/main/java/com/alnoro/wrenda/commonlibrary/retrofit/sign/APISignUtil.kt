/*
 * Adds signing headers to a raw HttpURLConnection request, using a map parsed from the URL's query
 * string. A non-empty value from ApiClient.getSign goes into the _sign header.
 * APISignV2.buildSignBase, run over the query plus the form fields, yields the sign and sign-ver
 * headers.
 */
package com.alnoro.wrenda.commonlibrary.retrofit.sign

import android.text.TextUtils

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

import java.net.HttpURLConnection
import java.net.URLDecoder

object APISignUtil {
    val signV2: APISignV2 = APISignV2()
    @JvmStatic
    fun addSignHeaders(
        requestURL: String,
        httpConn: HttpURLConnection,
        fieldMap: HashMap<String, String>?,
    ) {
        //v1: get sign from ApiClient
        ApiClient.getSign(parseQueryParams(requestURL))?.let {
            if (!TextUtils.isEmpty(it)) {
                httpConn.setRequestProperty("_sign", it)
            }
        }
        //v2: merge all params and sign them
        val sign = APISignV2.buildSignBase(
            parseQueryParams(requestURL),
            fieldMap ?: HashMap()
        )
        // An empty result means no valid key survived, so neither sign header is set.
        if (!TextUtils.isEmpty(sign)) {
            httpConn.setRequestProperty("sign", sign)
            httpConn.setRequestProperty("sign-ver", "1")
        }
    }

    fun parseQueryParams(url: String): HashMap<String, String> {
        val params: HashMap<String, String> = HashMap()
        if (TextUtils.isEmpty(url)) {
            return params
        }
        // With no '?', the whole URL is treated as the query; with several, only the text after
        // the last one is used.
        val urlList = url.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val urlParams = urlList[urlList.size - 1]
        val list = urlParams.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in list.indices) {
            val item = list[i].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Pairs without exactly one '=' are skipped: 'k=' splits to just [k] and 'a=b=c' to
            // three parts. A repeated key keeps its last value.
            if (item.size == 2) {
                val key = item[0]
                var `val`: String
                try {
                    `val` = URLDecoder.decode(item[1], "UTF-8")
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                    `val` = item[1]
                }

                params[key] = `val`
            }
        }
        return params
    }
}
