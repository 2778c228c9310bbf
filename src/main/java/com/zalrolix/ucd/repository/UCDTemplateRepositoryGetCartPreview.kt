/*
 * Extension of UCDTemplateRepository that runs on the IO dispatcher, gets the UCD service from
 * ApiClient and yields a nullable GetItemPreviewResponse.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.ucd.model.GetItemPreviewResponse
import com.zalrolix.ucd.network.UCDApiStores
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UCDTemplateRepository.getCartPreview(): GetItemPreviewResponse? = withContext(Dispatchers.IO) {
    try {
        val ucdApi = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)

        return@withContext null
    } catch (e: Exception) {
        // A failed service lookup is logged under the repository's tag and turned into null, so no
        // exception reaches the caller.
        LoggerUtil.logException("UCDTemplateRepository", e)
        return@withContext null
    }
}
