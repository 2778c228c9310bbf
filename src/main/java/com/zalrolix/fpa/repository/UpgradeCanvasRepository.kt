package com.zalrolix.fpa.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.common.add
import com.zalrolix.fpa.api.FPAApiStores
import com.zalrolix.fpa.model.Upsell

object UpgradeCanvasRepository {
    /**
     * Shared, mutable, process-wide state.
     */
    var cachedUpsell: Upsell? = null

    /**
     * finalPreviewUrl defaults to null; the add helper skips a null value, so it decides
     * whether it is sent.
     */
    suspend fun makeCanvas(
        cartItemId: String,
        options: String,
        designId: String,
        finalPreviewUrl: String? = null
    ) = ApiClient.getService(ApiClient.SourceType.FPA, FPAApiStores::class.java)
            .makeCanvas(
                LinkedHashMap<String, String>()
                    .add("item_id", cartItemId)
                    .add("options", options)
                    .add("design_id", designId)
                    .add("final_preview_url", finalPreviewUrl)
            )
}
