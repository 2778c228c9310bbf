/*
 * Search parameters; here isSingleCard is a String, not a Boolean as elsewhere.
 */
package com.zalrolix.swbusiness.configs

data class SearchConfigs(
        val searchTerm: String? = null, val source: String? = null,
        val isSingleCard: String? = null
) : BaseConfigs()
