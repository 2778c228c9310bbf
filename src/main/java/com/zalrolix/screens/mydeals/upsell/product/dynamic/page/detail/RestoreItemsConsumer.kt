/*
 * An RxJava consumer that resets the shared DynamicPCUManager for each JSONObject it gets, and may
 * then put back the DynamicItemManager items held before the reset. The JSONObject itself is never
 * read.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import io.reactivex.rxjava3.functions.Consumer
import org.json.JSONObject
import java.util.HashMap

internal class RestoreItemsConsumer(private val restoreItems: Boolean) : Consumer<JSONObject> {

    @Throws(Throwable::class)
    override fun accept(it: JSONObject) {
        // Keep a copy of the current items so they can be put back after the reset
        val itemsMap = HashMap(DynamicItemManager.getInstance().itemsByKey)
        val dpcuManager = DynamicPCUManager.getInstance()
        dpcuManager.reset(false, true)
        // The snapshot is merged with putAll, so an entry present after the reset stays unless the
        // snapshot has the same key.
        if (restoreItems) {
            val itemManager = DynamicItemManager.getInstance()
            itemManager.itemsByKey.putAll(itemsMap)
        }
    }
}
