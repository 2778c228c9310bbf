/*
 * Loads the design for one item directory and option id on the IO dispatcher through the UCD
 * service, giving null when the request throws.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.model.UCDDesignResponse
import com.zalrolix.ucd.network.UCDApiStores
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UCDTemplateRepository.getDesign(
    itemDir: String,
    optionId: String,
): UCDDesignResponse? = withContext(Dispatchers.IO) {
    try {
        val db = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
        return@withContext db.getDesign(itemDir, optionId)
    } catch (ex: Exception) {
        // The error only goes to the stack trace, so callers get null with no detail about the
        // cause.
        ex.printStackTrace()
        return@withContext null
    }
}
