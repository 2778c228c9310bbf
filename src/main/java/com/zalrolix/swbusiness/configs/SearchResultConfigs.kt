/*
 * Search result parameters plus an optional SearchCardsResponse; every field defaults to null.
 */
package com.zalrolix.swbusiness.configs

data class SearchResultConfigs(
        val searchTerm: String? = null,
        val source: String? = null,
        val foldedConfig: String? = null,
        val response: com.zalrolix.swlibbusiness.data.api.responses.search.SearchCardsResponse? = null

) : BaseConfigs()
