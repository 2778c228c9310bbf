package com.zalrolix.cancelorder

import org.json.JSONObject

/**
 * Data model
 *
 * @param preview Cart item preview
 * @param title Cart item title
 * @param productTypeId Cart item productTypeId
 * @param productTypeId2 Cart item productTypeId2
 * @param optionIds Cart item optionIds
 */
data class CancelOrderItem(val preview: String?, val title: String?, var checked: Boolean = true, val productTypeId: Int?, val productTypeId2: Int?, val optionIds: Set<String>,
                           val isBook: Boolean? = false, val id: String?, val state: Int, val additionalCancelItems: ArrayList<String>,
                           val bindToUnCancelList: ArrayList<CancelOrderItem> = arrayListOf(),
                           val bindToCancelList: ArrayList<CancelOrderItem> = arrayListOf(),
                           var backgroundParams: JSONObject? = null)
