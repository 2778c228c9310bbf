/*
 * Builds the same banner-then-categories entry list as the flat variant, but tags category rows
 * with the category series layout, and adds an Amplitude view event to the base item-view
 * tracking.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.series.MTEntity

class NetflixVMImpl: ViewModelImpl() {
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
        itemList.addAll(MTEntity.fromList( R.layout.md_adapter_category_series_pcu, categories))
        return itemList;
    }

    override fun trackItemView() {
        super.trackItemView()
        // Sent after the base tracking, with the shared source parameters from ViewModelImpl.
        AmplitudeEventHelper.sendAmplitudeEvent("Frame.Selection.View", ViewModelImpl.buildSourceParams())

    }
}
