/*
 * Builds a cancel-order request from CancelRequestParams and sends it without blocking. The result
 * reaches the caller only through the CommonAPICallBack passed in.
 */
package com.zalrolix.cancelorder.request

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.zalrolix.cancelorder.CancelRequestParams
import com.zalrolix.fplib.network.CommonAPICallBack
import java.util.HashMap

object CancelOrderApi {
    @JvmStatic
    fun cancelOrder(
        params: CancelRequestParams,
        callback: CommonAPICallBack
    ) {
        val headMap = ApiClient.getQueryMap(null)
        // Fields that are null or empty are left out of the body. Note that reasonId is sent under
        // the key "reason".
        val paramsMap = HashMap<String, Any>()
        params.orderId?.let {
            if (it.isNotEmpty()) {
                paramsMap.put("orderID", it)
            }
        }

        params.mode?.let {
            if (it.isNotEmpty()) {
                paramsMap.put("mode", it)
            }
        }

        params.reasonId?.let {
            if (it.isNotEmpty()) {
                paramsMap.put("reason", it)
            }
        }

        params.optionIDs?.let {
            if (it.isNotEmpty()) {
                paramsMap.put("optionIDs", it)
            }
        }

        params.msg?.let {
            if (it.isNotEmpty()) {
                paramsMap.put("msg", it)
            }
        }

        params.email?.let {
            if (it.isNotEmpty()) {
                paramsMap.put("email", it)
            }
        }

        // The service and the headers both come from ApiClient. enqueue returns at once, so
        // cancelOrder gives no result of its own.
        val apiStores = ApiClient.getService(FPApiStores::class.java)
        val observable = apiStores.cancelOrderV2(headMap, paramsMap)
        observable.enqueue(callback)
    }
}
