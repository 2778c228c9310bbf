/*
 * Holds the item list as JSON in one process-wide field and parses it with Gson on each read,
 * giving null while the field is unset.
 */
package com.zalrolix.screens.mydeals.upsell.product.multipcu

import com.google.gson.reflect.TypeToken
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil

object MultiPCUHelper {

    var cachedPcuJson: String? = null

    @JvmStatic
    fun getMultiPCUData(): List<MultiPCUItem>? {
        val json = cachedPcuJson ?: return null
        // The TypeToken keeps the list's element type, so Gson builds MultiPCUItem objects.
        val type = object : TypeToken<List<MultiPCUItem>>(){}.type
        return GSONUtil.getGsonInstance().fromJson<List<MultiPCUItem>>(json, type)
    }
}
