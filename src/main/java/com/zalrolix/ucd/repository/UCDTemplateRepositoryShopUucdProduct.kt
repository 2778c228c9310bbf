package com.zalrolix.ucd.repository

import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UCDTemplateRepository.shopUucdProduct(
    docId: String?,
    imageItemId: String?,
    photoNum: String?,
    officialTemplateId: Int?,
    keyword: String?,
    label: String?,
    printerId: String?,
    countryCode: String?,
    languageCode: String?,
): B2BUucdShopProductResponse? = withContext(Dispatchers.IO) {
    // There is no try/catch here, so any exception from the wrapper reaches the caller instead of
    // becoming null.
    UCDApiRepositoryWrapper.shopUucdProduct(
        docId,
        imageItemId,
        photoNum,
        officialTemplateId,
        keyword,
        label,
        printerId,
        countryCode,
        languageCode,
    )
}
