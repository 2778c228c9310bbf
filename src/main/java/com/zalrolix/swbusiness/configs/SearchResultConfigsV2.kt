/*
 * Holds the SearchResultConfigs fields plus a title and single-card, favorite and filter flags;
 * every property is nullable and defaults to null.
 */
package com.zalrolix.swbusiness.configs

data class SearchResultConfigsV2(
        val searchTerm: String? = null,
        val searchTitle: String? = null,
        val isSingleCard: Boolean? = null,
        val source: String? = null,
        val foldedConfig: String? = null,
        val isShowFavorite: Boolean? = null,
        val isShowFilter: Boolean? = null,
        val response: com.zalrolix.swlibbusiness.data.api.responses.search.SearchCardsResponse? = null


) : BaseConfigs()
