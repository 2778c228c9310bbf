/*
 * Posts business price request items to the UCD API and returns its price list, or null after
 * logging when the call throws.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.ucd.model.BusinessPriceListRequest
import com.zalrolix.ucd.model.BusinessPriceRequestItem
import com.zalrolix.ucd.model.BusinessPriceListResponse
import com.zalrolix.ucd.network.UCDApiStores

suspend fun UCDTemplateRepository.getBusinessPriceList(productList: List<BusinessPriceRequestItem>): BusinessPriceListResponse? {
    return try {
        // The item list goes into the request body unchanged, so an empty list is sent as it is.
        val request = BusinessPriceListRequest(productList)
        val apiStores = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
        apiStores.getBusinessPriceList(request)
    } catch (e: Exception) {
        LoggerUtil.logException("UCDTemplateRepository", e)
        null
    }
}
