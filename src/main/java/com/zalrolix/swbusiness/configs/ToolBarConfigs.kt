/*
 * Toolbar settings; isShowSearch is the only non-null property, defaulting to false, and
 * cartItemsQuantity is held as a String.
 */
package com.zalrolix.swbusiness.configs

data class ToolBarConfigs(
        val title: String? = null, val searchResultText: String? = null, val gotoSearchResult: Boolean? = null,
        val isShowSearch: Boolean = false,
        val items: ArrayList<EditorItem>? = null,
        val cartItemsQuantity: String? = null
) : BaseConfigs()
