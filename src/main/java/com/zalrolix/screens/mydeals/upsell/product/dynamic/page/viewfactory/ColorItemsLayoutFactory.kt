/*
 * Builds a row of color choices for the current template and keeps the fragment's color, sku and
 * overlay in step with it. getItems reads the template's source JSON to cache per-color addition
 * data in itemData, then derives one ItemInfo per distinct color from the template's skus.
 * applySelection picks which color is checked and sets the preview overlay. Both applySelection
 * and the click listener read itemData, so getItems must run before them, and createView and
 * refresh both call it first. A click looks up the sku for the chosen color and the current size;
 * only if such a sku exists does it store it and scroll to that color's overlay slot.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.myorders.orderdetail.reprint.ReprintQueryFunction
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.find
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optFloat
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.LambdaDispatcher
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.DispatchFunction
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

class ColorItemsLayoutFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {

    private var itemData: JSONArray? = null

    /**
     * Full-width row with a fixed height of 42dp, converted to pixels for the device.
     */
    override fun createLayoutParams(): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DeviceUtil.dp2px(42f)
        )

    override fun createView(layout: LinearLayout?): View {
        val context = fragment.requireContext()

        return ItemLayout(context).also {

            // Loading the items also fills itemData, which applySelection and the listener below
            // depend on.
            val items = getItems()

            it.setData(items)

            applySelection(items, it)

            it.selectChangedListener = object : ItemLayout.OnSelectChangedListener {
                override fun onSelectChanged(selectedItem: ItemInfo) {
                    val eventValue = JSONObject()
                    eventValue.put("color", selectedItem.color)
                    AmplitudeEventHelper.sendAmplitudeEvent("CustomPhotoTee.Color.Clicked", eventValue)
                    MDUpsellManager.getInstance().currentProduct.skus?.let { list ->
                        val skuList = list.filter { it.templateId == fragment.templateId }
                        // Sku buttons hold color and size joined by "|", so picking Red with size
                        // M looks for a button equal to "Red|M". If no sku matches, the click
                        // changes nothing beyond the event already sent.
                        skuList.firstOrNull { sku -> sku.button == "${selectedItem.color}|${fragment.getCurrentItem().size}" }
                            ?.let { sku ->
                                fragment.sku = sku.sku
                                fragment.getCurrentItem().color = selectedItem.color
                                // The overlay slot comes from the matched addition entry when that
                                // entry has a non-empty "overlay". Otherwise it is "overlay_" plus
                                // the lowercased color, so "Red" gives "overlay_red".
                                itemData?.let { data ->
                                    data.find { DispatchFunction(selectedItem, 2)(it) as Boolean }
                                }?.optString("overlay").let { overlay ->
                                    if (!overlay.isNullOrEmpty()) {
                                        fragment.scrollToSlot(overlay)
                                    } else {
                                        fragment.scrollToSlot("overlay_${selectedItem.color!!.lowercase(Locale.getDefault())}")
                                    }
                                }
                            }
                    } ?: return
                }
            }
        }
    }

    /**
     * Rebuilds the items and reselects. If contentView is not an ItemLayout, only the fragment's
     * color and overlay are updated.
     */
    override fun refresh() {
        val items = getItems()
        (contentView as? ItemLayout)?.setData(items)
        applySelection(items, contentView as? ItemLayout)
    }

    private fun getItems(): ArrayList<ItemInfo> {
        val processedColors = ArrayList<String?>()
        val items = ArrayList<ItemInfo>()

        // 1. 解析 addition 数据（价格 + overlay 信息等）
        val uiCell = DynamicPCUManager.getInstance().getTemplate(fragment.templateId).sourceJson
        // itemData is replaced only when a matching child option exists; otherwise the value from
        // an earlier call stays.
        uiCell?.optJSONArray("children")?.let { children ->
            children.find { LambdaDispatcher(1)(it) as Boolean }?.let { option ->
                itemData = option.optJSONObject("addition")?.optJSONArray("data")
            }
        }

        // 2. 当前模板对应的 sku 列表
        val allSkuList = MDUpsellManager.getInstance().currentProduct.skus ?: return items
        val skuList = allSkuList.filter { it.templateId == fragment.templateId }

        // 3. 构建颜色列表（基于 sku.button）
        skuList.forEach { sku ->
            val button = sku.button ?: return@forEach
            if (button.isEmpty()) {
                return@forEach
            }

            // The color is the text before the first "|", so "Red|M" and "Red|L" both give "Red".
            // Only the first sku seen for each color becomes an item.
            val color = button.split("|")[0]
            if (processedColors.contains(color)) {
                return@forEach
            }

            processedColors.add(color)

            val itemColorOption =
                itemData?.find { ReprintQueryFunction(color, 11)(it) as Boolean }
            // A color with no addition entry counts as having no extra cost.
            val diffPrice: Float =
                itemColorOption?.optFloat("diff_price") ?: 0f

            val itemInfo = ItemInfo().apply {
                // The label shows a surcharge only when diffPrice is above zero; a zero or
                // negative difference shows the bare color.
                label =
                    if (diffPrice <= 0f)
                        color
                    else
                        "$color +${Localize.getCALRegionPrice(diffPrice, true)}"
                this.color = color
                skusInfo = sku
            }
            items.add(itemInfo)
        }

        if (items.size > 1) {
            // Items are ordered by the kept sku's index, and sortBy places items whose sku or
            // index is null first.
            items.sortBy { it.skusInfo?.index }
        }
        return items
    }

    private fun applySelection(
        items: ArrayList<ItemInfo>,
        itemLayout: ItemLayout?
    ) {
        val skuInfo = fragment.getSkuInfo()
        // Keeps the current sku's color when it is among the items, and otherwise falls back to
        // the first item. With no items the color becomes null, and nothing is checked or
        // overlaid.
        val color: String? = if (skuInfo != null && !skuInfo.button.isNullOrEmpty()) {
            val button = fragment.getSkuInfo().button!!
            val btnColor = button.split("|")[0]

            val hasCurrentColor = items.any { it?.color == btnColor }

            if (!hasCurrentColor) {
                items.firstOrNull()?.color
            } else {
                btnColor
            }
        } else {
            items.firstOrNull()?.color
        }
        fragment.getCurrentItem().color = color
        items.forEachIndexed { id, item ->
            if (color == item?.color) {
                itemLayout?.setChecked(id)
            }
        }

        // Uses the same overlay naming rule as the click listener, but sets the overlay directly
        // on the current item's layout instead of scrolling.
        if (!color.isNullOrEmpty()) {
            val overlayName = itemData?.find { ReprintQueryFunction(color, 10)(it) as Boolean }?.optString("overlay")
            if (!overlayName.isNullOrEmpty()) {
                fragment.getCurrentItem().getLayout()
                    .setOverlay(overlayName)
            } else {
                val fragmentLayout = fragment.getCurrentItem().getLayout()
                fragmentLayout.setOverlay("overlay_" + color.lowercase(Locale.getDefault()))
            }
        }
    }
}
