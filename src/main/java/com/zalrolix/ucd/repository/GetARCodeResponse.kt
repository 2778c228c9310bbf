/*
 * Fetches a QR code response from the UCD API, passing null as the third request argument; any
 * thrown Exception becomes a null result.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.model.UCDQRCodeResponse
import com.zalrolix.ucd.network.UCDApiStores

suspend fun getARCodeResponse(codeKey: String, codeType: String, codeUrl: String,
                              width: Int?, height: Int?, format: String, errLevel: String): UCDQRCodeResponse? {
    return try {
        ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).getQRCode(codeKey, codeType, null, codeUrl, width, height, format, errLevel)
    } catch (e: Exception) {
        null
    }
}
