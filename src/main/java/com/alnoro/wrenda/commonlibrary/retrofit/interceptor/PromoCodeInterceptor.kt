/*
 * On each request, hands a map with a promotion-bank JSON array and an excluded-codes list to the
 * global codeCallBack, then sends the request on unchanged.
 */
package com.alnoro.wrenda.commonlibrary.retrofit.interceptor

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONArray

// Receives the promotion data collected for each request
lateinit var codeCallBack: (HashMap<String, Any>) -> Unit

class PromoCodeInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url

        try {
            val codesJsonArray = JSONArray()
            val excludedPromoBankProductCodes: ArrayList<HashMap<String, String>> = ArrayList()

            // If codeCallBack was never assigned, the lateinit access throws here; the catch logs
            // it and the request still proceeds.
            codeCallBack(
                object : HashMap<String, Any>() {
                    init {
                        put("promotionBanks", codesJsonArray)
                        put("excludedPromoBankProductCodes", excludedPromoBankProductCodes)
                    }
                })


        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
        return chain.proceed(request)
    }

}
