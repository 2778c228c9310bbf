/*
 * Renders a color or size picker from the cell's JSON "data" array, preselects the button matching
 * the current SKU's button name, and reports the chosen name as the form value with its extra
 * price. setViewParams builds colorPickerParams and must run before any other member that reads
 * it. getFormValue, diffPrice, updatePriceText and getSelectedTitle each find the selected item by
 * matching item names against selectedName. The size guide link is turned on only for the "size"
 * selector type, and SizeGuideOverlayDialog takes its URL from getSizeOverlayUrl.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.content.Context
import android.graphics.Paint
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.UrlUtils
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdLayoutColorSizeSelectorBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optFloat
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.MixedRoundButtonsView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

class ColorSizeSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormWidget(context, attrs, defStyleAttr), IDiffPrice {

    val binding = MdLayoutColorSizeSelectorBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Set only in setViewParams, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var colorPickerParams: MixedRoundButtonsView.ParamData
    private lateinit var selectorType: String

    /**
     * Takes the part before the first "|" of the selected SKU's button name, e.g. "Red|M" gives "Red".
     * With no matching item it uses the first item, so items must not be empty.
     */
    private fun getCurrentColor(): String {
        // Throws if SkuHelper has no SKU for the fragment's sku.
        val sku = SkuHelper.getSkuSync(params.fragment.sku)!!.button
        val color = sku.split("|")[0]

        val colorItem = colorPickerParams.items.firstOrNull {
            it.name == color
        }

        return colorItem?.name ?: colorPickerParams.items.first().name
    }

    /**
     * Takes the part after the first "|" of the selected SKU's button name, e.g. "Red|M" gives
     * "M"; a name with no "|" throws IndexOutOfBoundsException, and with no matching item it falls
     * back on the first item.
     */
    private fun getCurrentSize(): String {
        val sku = SkuHelper.getSkuSync(params.fragment.sku)!!.button
        val size = sku.split("|")[1]

        val colorItem = colorPickerParams.items.firstOrNull {
            it.name == size
        }

        return colorItem?.name ?: colorPickerParams.items.first().name
    }

    internal fun getSizeOverlayUrl(): String {
        // optString returns "" for a missing key, so fall back on empty values too
        return params.json.optString("size_guide_url").takeIf { !it.isNullOrEmpty() }
            ?: UrlUtils.getOverlayUrl(resources.getString(R.string.URL_Size_Chart_New))
    }

    fun hasColorOption(): Boolean {
        return colorPickerParams.items.any { it.type == "color" }
    }

    private val titleView: TextView
        get() = binding.tfTitle

    override fun isValid() = true

    /**
     * A selected item with diffPrice 2.5 shows "+" and the localized 2.5, while 0, the -1 default
     * or no matching item shows the "free" string.
     */
    fun updatePriceText() {
        binding.tvSelected.text = getSelectedTitle()

        val selectedItem = colorPickerParams.items.firstOrNull {
            it.name == getFormValue()
        }

        if (selectedItem != null) {
            val diffPrice = selectedItem.diffPrice
            if ( diffPrice > 0f) {
                binding.tvPrice.text = "+" + Localize.getCALRegionPrice(diffPrice, true)
            } else {
                binding.tvPrice.text = Localize.getString(R.string.free)
            }
        } else {
            binding.tvPrice.text = Localize.getString(R.string.free)
        }
    }

    /**
     * Prefers the matching item's non-empty title, otherwise shows the raw selected name.
     */
    private fun getSelectedTitle(): String {
        val selectedItem = colorPickerParams.items.firstOrNull {
            it.name == getFormValue()
        }
        return selectedItem?.title?.takeIf { it.isNotEmpty() } ?: getFormValue()
    }

    override fun setViewParams(params: DynamicUiCell.FormViewParams) {
        super.setViewParams(params)
        formKey = params.formKey
        // Only the value "size" turns on the size guide link below.
        selectorType = params.json.optString("selector_type")
        titleView.text = Html.fromHtml(params.title, Html.FROM_HTML_MODE_LEGACY)

        // A fresh ParamData on each call, so a second setViewParams replaces the items rather than
        // adding to them.
        colorPickerParams = MixedRoundButtonsView.ParamData()
        val data = params.json.optJSONArray("data")
        if (data !=null) {
            for(index in 0 until data.length() ) {
                val jsonObject = data.getJSONObject(index)
                val itemType = jsonObject.optString("item_type")
                val colorValue = jsonObject.optString("color")
                val imagePreviewUrl = ""
                // The item name, which selection and form value match on, comes from "text", while
                // "name" feeds the thumbnail argument and the preview URL stays empty.
                val imageThumbUrl = jsonObject.optString("name")
                val name = jsonObject.optString("text")
                // -1 marks a missing diff_price and counts as no extra cost.
                val diffPrice = jsonObject.optFloat("diff_price", -1f)
                val overlay = jsonObject.optString("overlay")
                val title = jsonObject.optString("title")
                val item = MixedRoundButtonsView.Item(itemType, colorValue, imagePreviewUrl, imageThumbUrl, name, diffPrice, overlay, title)
                colorPickerParams.items.add(item)
            }
        }
        colorPickerParams.onClickListener = ColorSizeClickListener(this, 1)
        // Needs the items filled first: with any color item the color part of the SKU button is
        // chosen, otherwise the size part.
        colorPickerParams.selectedName = if(hasColorOption()) getCurrentColor() else getCurrentSize()
        binding.colorSizeSelector.populate(
            context, colorPickerParams, 3, 7.5, 0,
            DeviceUtil.dp2px(1.5f)
        )

        binding.tvSelected.text = getSelectedTitle()

        if (selectorType == "size") {
            binding.tvGuide.apply {
                visibility = View.VISIBLE
                binding.ivSizeRule.visibility = View.VISIBLE
                paint.flags = Paint.UNDERLINE_TEXT_FLAG
                setOnClickListener(ColorSizeClickListener(this@ColorSizeSelectorView, 0))
            }
        }
    }

    override fun getFormValue(): String{
        return colorPickerParams.selectedName ?: ""
    }

    /**
     * Negative values, including the -1 default, are clamped to 0, and no matching item also gives
     * 0.
     */
    override val diffPrice: Float
        get() {
        val selectedItem = colorPickerParams.items.firstOrNull {
            it.name == getFormValue()
        }
        return if (selectedItem != null) selectedItem.diffPrice.coerceAtLeast(0f) else 0f
    }
}
