/*
 * Builds a row holding a size chooser button and an optional quantity control for the fragment's
 * current template, and keeps the fragment's chosen size and SKU in step with it. updateSizeList
 * reads per-size surcharges from the template JSON, collects the distinct sizes from this
 * template's product SKUs, sorts them and picks one. It then passes that size to getSizeName,
 * which finds the matching SKU and writes the button label. refresh reruns this only when the
 * fragment's templateId differs from the one last built, held in selectedTemplateId. createView
 * must run first, because both methods write to the lateinit binding.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.gallerylib.fragment.ClickDispatchListener
import com.zalrolix.mydeaslib.databinding.MdSizePickerAndQtySquareBinding
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.find
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.LambdaDispatcher
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optFloat
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.QtyInfo
import org.json.JSONArray

@StabilityInferred(parameters = 0)
class SizePickerAndQtyFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {

    /**
     * Template id the size list was last built for; it starts at the fragment's current id, so
     * refresh does nothing until that id changes.
     */
    private var selectedTemplateId: String? = fragment.templateId
    /**
     * Distinct sizes in display order, rebuilt on every updateSizeList call.
     */
    val sizeNames = ArrayList<String>()
    /**
     * Size name to extra price, filled from each data entry's "diff_price"; a null value means no
     * surcharge is shown.
     */
    private val sizePriceDiffs = mutableMapOf<String, Float?>()
    private lateinit var binding: MdSizePickerAndQtySquareBinding

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        // Full width, fixed 42dp tall row.
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(42F)
        )

        return lp
    }

    override fun createView(layout: LinearLayout?): View {
        binding = MdSizePickerAndQtySquareBinding.inflate(
            LayoutInflater.from(fragment.requireContext()),
            layout,
            false
        )

        val view = binding.root
        // Must come after inflate, since updateSizeList ends in getSizeName, which writes to
        // binding.chooseSize.
        updateSizeList()
        // ClickDispatchListener sends ids past its 0..28 branches to this factory's size picker.
        binding.chooseSize.setOnClickListener(ClickDispatchListener(this, 29))

        // Only the exact value "size" hides the quantity and its spacer; a missing addition or
        // mode takes the else branch and shows both.
        val mode = properties.uiParam?.addition?.optString("mode")
        if ("size" == mode) {
            binding.spaceSizeQty.visibility = View.GONE
            binding.qty.visibility = View.GONE
        } else {
            binding.spaceSizeQty.visibility = View.VISIBLE
            binding.qty.visibility = View.VISIBLE
            val qtyInfo = QtyInfo()
            binding.qty.bindData2(qtyInfo)
        }

        return view
    }

    override fun refresh() {
        if (selectedTemplateId != fragment.templateId) {
            selectedTemplateId = fragment.templateId
            updateSizeList()
        }
    }

    fun getSizeName(size: String): String {
        // The size is stored on the current item before the lookup, so it sticks even when no SKU
        // matches.
        fragment.getCurrentItem().size = size
        val product = MDUpsellManager.getInstance().currentProduct
        val skuList = product.skus
        if (skuList != null) {
            // SKU buttons read "color|size"; the first match within this template wins, and with
            // no match fragment.sku keeps its previous value.
            for (info in skuList.filter { it.templateId == fragment.templateId }) {
                if (info.button == fragment.getCurrentItem().color + "|" + size) {
                    fragment.sku = info.sku
                    break
                }
            }
        }

        // Example: size "L" with diff 2.5 gives "L +" plus the localized price; a diff of 0, below
        // 0 or missing leaves just "L".
        var desc: String = size
        val priceDiff = sizePriceDiffs[size]
        if (priceDiff != null && priceDiff > 0) {
            desc += " +" + Localize.getCALRegionPrice(priceDiff, true)
        }

        binding.chooseSize.text = FPLocalize.getString(R.string.strSize) + ": " + desc
        return desc
    }

    fun updateSizeList() {
        // Both are cleared so sizes and prices from a previous template don't linger.
        sizeNames.clear()
        sizePriceDiffs.clear()

        val manager = DynamicPCUManager.getInstance()

        val json = manager.getTemplate(fragment.templateId)
        val child = json.sourceJson
        val array = child?.optJSONArray("children")
        var data: JSONArray? = null
        // With no children array or no matching element, the price map stays empty and no size
        // shows a surcharge.
        if (array != null) {
            val sizeElem =
                array.find { LambdaDispatcher(3)(it) as Boolean }
            data = sizeElem?.optJSONObject("addition")?.optJSONArray("data")
        }

        if (data != null) {
            // A later entry with the same name overwrites an earlier one.
            for (i in 0 until data.length()) {
                val json = data.optJSONObject(i)
                val name = json.optString("name")
                val diff = json.optFloat("diff_price")
                sizePriceDiffs[name] = diff
            }
        }


        // This local list shadows the field and keeps SKU order; it dedupes sizes and drives the
        // default choice below, so that default is the first size in SKU order, not in sorted
        // order.
        val sizeNames = ArrayList<String>()
        val items = ArrayList<ItemInfo>()
        val product = MDUpsellManager.getInstance().currentProduct
        val skuList = product.skus
        if (skuList != null) {
            for (info in skuList.filter { it.templateId == fragment.templateId }) {
                val button = info.button
                if (!button.isNullOrEmpty()) {
                    // The size is the part after the first "|"; SKUs with a null or empty button
                    // are skipped.
                    val size = button.split("|")[1]
                    // Only the first SKU seen for each size is kept, and its sizeIndex decides the
                    // sort.
                    if (!sizeNames.contains(size)) {
                        sizeNames.add(size)
                        val item = ItemInfo()
                        item.setName(size)
                        item.skuInfo = info
                        items.add(item)
                    }
                }
            }
        }

        if (items.size > 1) {
            // Highest sizeIndex comes first; items whose sizeIndex is null sort last.
            items.sortByDescending { it.skuInfo?.sizeIndex }
        }

        for (i in items) {
            this.sizeNames.add(i.name)
        }

        var size: String?

        if (fragment.skuInfo == null || fragment.skuInfo!!.button.isNullOrEmpty()) {
            size = sizeNames.firstOrNull()
        } else {
            size = fragment.skuInfo!!.button.split("|")[1]
            if (!sizeNames.contains(size)) {
                size = sizeNames.firstOrNull()
            }
        }

        fragment.getCurrentItem().size = size

        // With no sizes, the current item ends up with an empty size and the label shows only the
        // prefix.
        getSizeName(size ?: "")
    }
}
