/*
 * One search list row: its display text, which may be null, and its row type.
 */
package com.zalrolix.swbusiness.components.search.adapter

data class SearchResultBean(val text: String?, val type: SearchResultType)
