/*
 * Builds the flat list's adapter entries: an optional banner entity holding merchItemParent, then
 * one list-row entity per category, so 3 categories plus a parent give 4 entries with the banner
 * at index 0.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.series.MTEntity

class ListVMFlatImpl: ViewModelImpl() {
    override fun createItems(categories: ArrayList<Any>, merchItemParent: Any?): ArrayList<MTEntity> {
        val itemList = ArrayList<MTEntity>();
        // adapter items
        itemList.clear()
        if (merchItemParent != null) {
            itemList.add(
                MTEntity(R.layout.md_adapter_series_pcu_list_banner).apply {
                    data = merchItemParent
                })
        }
        itemList.addAll(MTEntity.fromList( R.layout.md_adapter_series_pcu_list, categories))
        return itemList;
    }
}
