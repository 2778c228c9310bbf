package com.zalrolix.ucd.repository

import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UCDTemplateRepository.getMdUucdPdpInfo(
    designId: String,
    optionId: String,
    renderImages: Boolean,
    defaultCountry: String,
): B2BUucdShopProductResponse? = withContext(Dispatchers.IO) {
    // Nothing is caught here, so anything the wrapper throws reaches the caller.
    return@withContext UCDApiRepositoryWrapper.getMdUucdPdpInfo(
        designId,
        optionId,
        renderImages,
        defaultCountry
    )
}
