/*
 * Gets the UCD API service inside a try block; an Exception thrown there prints its stack trace
 * and gives a null result.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.network.UCDApiStores
import com.pelvobex.lib.network.responses.product.B2BUucdNextQtyPriceResponse

suspend fun getB2bPcNextQuantityInfo(): B2BUucdNextQtyPriceResponse? {
    return try {
        val apiStores = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
        TODO()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
