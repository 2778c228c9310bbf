/*
 * Shows one or two book cover buttons for the current upsell product's SKUs, each labeled with its
 * book type and price, and reports the chosen SKU as the form value. The SKUs and their prices are
 * read once when the view is built, so the current product must already be set then.
 * setDynamicUiCell has to run before setViewParams so that a target SKU in params.value is mapped
 * back to its original SKU before it is matched to a cover.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdLayoutSkuSelectorBinding
import com.zalrolix.repository.PreferencesRepository
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optStringMap
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.product.iseeme.revertStringMap

class CoverSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormWidget(context, attrs, defStyleAttr) {

    private val binding = MdLayoutSkuSelectorBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * first() throws if the product has no SKUs.
     */
    private val skus = MDUpsellManager.getInstance().getCurrentProduct().skus
    private val firstSku = skus.first()
    /**
     * With a single SKU both slots hold the same object, which the init block uses to hide the
     * right cover.
     */
    private val secondSku = if (skus.size > 1) skus[1] else firstSku
    /**
     * Index into skus; null means nothing is chosen yet.
     */
    @JvmField var selectedIndex: Int? = null

    private val firstPrice = PreferencesRepository.getInstance().getSinglePriceForCalendar(firstSku.sku)
    private val secondPrice = PreferencesRepository.getInstance().getSinglePriceForCalendar(secondSku.sku)
    private var targetSkus: Map<String, String> = emptyMap()
    init {
        // Show a single cover if there is only one sku
        if (secondSku == firstSku) {
            binding.coverRight.isVisible = false
            binding.divider.isVisible = false
        }

        binding.coverLeft.text = String.format("%s\n%s", firstSku.bookType.orEmpty(), Localize.getCALRegionPrice(firstPrice, true))
        binding.coverRight.text = String.format("%s\n%s", secondSku.bookType.orEmpty(), Localize.getCALRegionPrice(secondPrice, true))
        binding.coverLeft.setOnClickListener(CoverSelectorClickListener(this, 0))
        binding.coverRight.setOnClickListener(CoverSelectorClickListener(this, 1))
    }

    val titleView: TextView
        get() = binding.tfTitle

    override fun isValid() = true

    fun setDynamicUiCell(uiCell: DynamicUiCell?) {
        // With no cell, no such param or no target_skus, the map stays empty and no SKU is
        // remapped.
        val param = uiCell?.params?.get("add_gift_box_po")
        targetSkus = param?.json?.optStringMap("target_skus") ?: emptyMap()
    }

    override fun setEnable(enable: Boolean) {
    }

    override fun setViewParams(params: DynamicUiCell.FormViewParams) {
        super.setViewParams(params)
        titleView.text = params.title

        params.color?.takeIf { it.isNotEmpty() }?.let {
            val color = ColorUtil.colorWithHexString(it)
            val backgroundL = binding.coverLeft.background
            tintBackground(backgroundL, color)
            val backgroundR = binding.coverRight.background
            tintBackground(backgroundR, color)
        }

        if (params.usePriceDifference) {
            // Replaces the right label's price with the surcharge, e.g. prices 20 and 25 show "+"
            // and 5 in local format.
            binding.coverRight.text = String.format("%s\n+%s", secondSku.bookType.orEmpty(), Localize.getCALRegionPrice(secondPrice - firstPrice, true))
        }

        // Map a target sku back to its original sku
        revertStringMap(targetSkus)[params.value]?.let {
            params.value = it
        }

        // Select the cover by params value
        params.value?.let {
            // A value matching no SKU leaves the earlier selection as it was.
            val index = skus.indexOfFirst { s -> s.sku == it }
            if (index >= 0) {
                selectedIndex = index
                updateSelection()
            }
        }
    }

    override fun getFormValue(): Any {
        // Gives "" until a cover is selected.
        return if (selectedIndex == null) "" else skus[selectedIndex ?: 0].sku.orEmpty()
    }

    /**
     * The selected state takes the cell's color and the unselected state the btn_gray resource
     * color.
     */
    fun tintBackground(drawable: Drawable, color: Int) {
        DrawableCompat.setTintList(drawable,  ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected),
            ), intArrayOf(
                color,
                resources.getColor(R.color.btn_gray, null)
            )
        ))
    }

    /**
     * Only indexes 0 and 1 map to covers, so any other index leaves both unselected.
     */
    fun updateSelection() {
        binding.coverLeft.isSelected = selectedIndex == 0
        binding.coverRight.isSelected = selectedIndex == 1
    }
}
