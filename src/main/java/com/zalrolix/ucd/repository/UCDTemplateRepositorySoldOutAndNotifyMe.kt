/*
 * Registers an email for a back-in-stock notice on a product by calling the UCD service on the IO
 * dispatcher, logging exceptions and returning null.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.ucd.model.UCDDefaultResponse
import com.zalrolix.ucd.network.UCDApiStores
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UCDTemplateRepository.soldOutAndNotifyMe(
    docID: String?,
    productCode: String?,
    email: String?,
    templateId: String?,
): UCDDefaultResponse? = withContext(Dispatchers.IO) {
    try {
        ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
            .soldOutAndNotifyMe(docID, productCode, email, templateId)
    } catch (e: Exception) {
        // Logged under a fixed tag, unlike the printStackTrace in the sibling calls.
        LoggerUtil.logException("UCDTemplateRepository", e)
        null
    }
}
