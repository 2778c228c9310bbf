/*
 * Shows the current product's sizes as a scrollable option list and lets the user pick one. Each
 * entry uses the size name as its title and its regional price as the subtitle. A tap marks the
 * entry and passes the matching ItemInfo to the fragment. refresh rebuilds the entries, replaces
 * the click listener and reselects the entry for the design's stored SKU, or for the fragment's
 * SKU when none is stored. createView must run before refresh, because refresh uses the lateinit
 * view and adapter.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.series.OnItemClick
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ScrollableOptionView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ScrollableOptionsBaseItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ScrollableOptionsEntity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.TitleAndSubtitleAdapter
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.TitleAndSubtitleItem
import com.zalrolix.utils.resourceToString

@StabilityInferred(parameters = 0)
class ScrollSizeOptionFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {

    private lateinit var optionView: ScrollableOptionView

    lateinit var adapter: TitleAndSubtitleAdapter

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return super.createLayoutParams().apply {
            topMargin = DeviceUtil.dp2px(8f)
            bottomMargin = DeviceUtil.dp2px(8f)
        }
    }

    override fun createView(layout: LinearLayout?): View {
        optionView = ScrollableOptionView(fragment.requireActivity(), null)

        adapter = TitleAndSubtitleAdapter()

        optionView.setRecyclerViewAdapter(adapter)

        refresh()

        // Setting the margins on the view itself means it keeps them even when the parent adds it
        // without params.
        return optionView.apply {
            layoutParams = createLayoutParams()
        }
    }

    override fun refresh() {
        // Rebuilt on each refresh. The new click listener captures this list, and its order
        // matches the adapter data, so a tapped position points to the same size in both.
        val sizes = mutableListOf<ItemInfo>()
        // Only the first SKU's active sizes are listed. A null skus throws NullPointerException,
        // while empty skus or null activeSizes give an empty list.
        val skuData = MDUpsellManager.getInstance().currentProduct.skus!!.firstOrNull()?.activeSizes
        skuData?.forEach { size ->
            sizes.add(size)
        }
        // Subtitle (the price) is hidden when configured so, or when the size has no price; the
        // adapter hides an empty subtitle.
        val showSubtitle = viewParam?.addition?.optBoolean("hide_subtitle") != true
        // The list title comes from the view params' "title". If that is missing or empty, the
        // localized size string is used.
        val scrollableOptionEntity =
            ScrollableOptionsEntity(
                viewParamJson?.optString("title")?.takeIf { it.isNotEmpty() } ?: R.string.strSize.resourceToString()!!,
                sizes.mapTo(ArrayList<ScrollableOptionsBaseItem>()) {
                    TitleAndSubtitleItem(title = it.name, subtitle = if (showSubtitle && it.price != Double.MIN_VALUE)
                        Localize.getRegionPrice_EffectiveInteger(it.getPrice()) else "")
                }
            )

        // Replaced on each refresh so taps always index the newest sizes list.
        adapter.itemClickListener = object : OnItemClick<TitleAndSubtitleItem>() {
            override fun onClick(view: View, position: Int, item: TitleAndSubtitleItem) {
                val itemInfo = sizes[position]
                optionView.selectItem(view, position, item)
                fragment.applyItemInfo(itemInfo)
            }
        }
        val item = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        // Stays -1 when no size matches, because indexOfFirst returns -1.
        var selectedIndex = -1
        if (item != null) {
            // The design's stored skuKey wins over the fragment's SKU. For example, with stored
            // key B and fragment SKU A among sizes [A, B], index 1 is selected.
            val itemSkuKey = item.skuKey
            if (itemSkuKey != null) {
                selectedIndex = sizes.indexOfFirst { itemSkuKey == it.sku }
            } else {
                selectedIndex = sizes.indexOfFirst { fragment.skuInfo.sku == it.sku }
            }
        } else {
            selectedIndex = sizes.indexOfFirst { fragment.skuInfo.sku == it.sku }
        }
        optionView.bindData(scrollableOptionEntity)
        val view = optionView
        val recyclerView = view.recyclerView
        // Scrolling and reselecting happen only when the wanted index differs from the one already
        // shown.
        if (selectedIndex != view.selectedPosition) {
            recyclerView.scrollToPosition(selectedIndex)
            // The selection runs in a later main-thread message, after the new data has been bound
            // and the scroll requested.
            recyclerView.post {
                // getOrNull returns null for -1 or an out-of-range index, so no entry is marked in
                // that case.
                scrollableOptionEntity.datas.getOrNull(selectedIndex)?.let { view.selectItem(view, selectedIndex, it) }
            }
        }
    }

}
