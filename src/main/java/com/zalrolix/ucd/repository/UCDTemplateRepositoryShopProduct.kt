/*
 * Fetches a page of shop products for a template on the IO dispatcher by passing every paging,
 * sort, filter and facet string unchanged to the UCD service's shopProduct call. A failed call is
 * printed and turned into null.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.model.UcdShopProductResponse
import com.zalrolix.ucd.network.UCDApiStores
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UCDTemplateRepository.shopProduct(
    docID: String?,
    officialTemplateId: Int?,
    pageNo: String?,
    categoryId: String?,
    keyword: String?,
    sortInfo: String?,
    filterMap: String?,
    flatformCategoryId: String?,
    needFacets: String?,
    facets: String?,
    facetValues: String?,
    screenLabel: String?,
    categoryLabel: String?,
    extraParams: String?,
): UcdShopProductResponse? = withContext(Dispatchers.IO) {
    try {
        // Arguments are positional, so this order must follow the service method's parameter list
        // exactly.
        ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).shopProduct(
            docID,
            officialTemplateId,
            pageNo,
            categoryId,
            keyword,
            sortInfo,
            filterMap,
            flatformCategoryId,
            needFacets,
            facets,
            facetValues,
            screenLabel,
            // facetValues is sent a second time for this field
            facetValues,
            categoryLabel,
            extraParams,
        )
    } catch (e: Exception) {
        // Any exception ends here, so callers get null and never see the cause.
        e.printStackTrace()
        null
    }
}
