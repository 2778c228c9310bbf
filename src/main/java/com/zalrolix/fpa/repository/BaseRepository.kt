/*
 * Assembles the query parameters for an upsell-options request and sends it through the shared API
 * client, returning the typed response.
 */
package com.zalrolix.fpa.repository

import androidx.compose.runtime.internal.StabilityInferred
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.zalrolix.common.add
import com.zalrolix.exp.JSONExt
import com.zalrolix.fpa.api.FPAApiStores
import com.zalrolix.fpa.model.FPACommonResponse
import com.zalrolix.fpa.model.UpsellOptionResponse
import com.zalrolix.ucd.repository.UCDTemplateRepository

@StabilityInferred(parameters = 0)
open class BaseRepository {
    suspend fun fetchUpsellsResponse(itemId: String?, group: String? = null,
                                     upsellName: String? = null,
                                     upgradeUpsell: String? = null): FPACommonResponse<UpsellOptionResponse> {
        // Serializes the customer configuration's options to JSON, yielding null if the
        // configuration, its customer config, or its options are absent.
        val optionsStr = UCDTemplateRepository.getConfigurations()
            ?.customerConfig
            ?.run {
                return@run options?.let { JSONExt.toJSON(it) }
            }
        val phoneType = DeviceExtUtil.getPhoneType()
        // Keys are fixed request field names, and each value comes from an argument or a lookup
        // above.
        val params = mutableMapOf<String, String>()
            .add("group", group)
            .add("item_id", itemId)
            .add("upsell_name", upsellName)
            .add("phone_type", phoneType)
            .add("upgrade_upsell", upgradeUpsell)
            .add("options", optionsStr)
        // Gets the FPA service from the API client and suspends on the upsell call with the
        // assembled map.
        return ApiClient.getService(ApiClient.SourceType.FPA, FPAApiStores::class.java)
            .getUpsells(params)
    }
}
