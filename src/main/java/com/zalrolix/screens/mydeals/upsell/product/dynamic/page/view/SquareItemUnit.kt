/*
 * Draws one selectable tile for an item. The title is a name, and the subtitle is either the
 * item's label or its price; both shrink to fit. bind fills the text and colours from the item and
 * from the current PCU of DynamicPCUManager, and may build a bordered background. It also dims and
 * disables unavailable items. setHighlighted switches between a checked stroke and either that
 * custom background or the default unchecked stroke, so the border only comes back after bind has
 * built it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.core.widget.TextViewCompat
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdSizePickerSquareUnitBinding
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.getDrawable
import com.zalrolix.utils.getSelectorDrawable

class SquareItemUnit(context: Context, attrs: AttributeSet?) : BaseItemUnit(context, attrs) {
    /**
     * Inflated with attachToParent true, so the tile's layout is added as a child of this view.
     */
    val binding = MdSizePickerSquareUnitBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : this(context, null)

    override fun setSubtitleVisible(vis: Int) {
        binding.subtitle.visibility = vis
    }

    var customBg: Drawable? = null
    override fun bind(info: ItemInfo, param: DynamicUiCell.ViewParam?) {
        // The subtitle shrinks from 20sp down to 8sp in 1sp steps, the title from 16sp, to fit
        // their bounds.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            binding.subtitle,
            8,
            20,
            1,
            TypedValue.COMPLEX_UNIT_SP
        )
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            binding.title,
            8,
            16,
            1,
            TypedValue.COMPLEX_UNIT_SP
        )
        this.info = info
        // The first non-empty of displayName, alternateName and name is used, trimmed, e.g. an
        // empty displayName and alternateName " M " gives "M".
        binding.title.text =
            when {
                info.displayName.isNotEmpty() -> info.displayName.trim()
                info.alternateName.isNotEmpty() -> info.alternateName.trim()
                else -> info.name.trim()
            }
        // maxLines changes only for a positive "main_title_max_line_android"; a value that is
        // missing, zero or negative leaves the layout's setting.
        param?.addition?.optInt("main_title_max_line_android", 0)?.takeIf { it > 0 }?.let {
            binding.title.maxLines = it
        }

        val pcu = DynamicPCUManager.getInstance().getCurrentPcu()
        // The label takes the price's place only when the PCU asks for it and the label has text.
        if (pcu?.showLabelAsSubtitle == true && info.label.isNullOrEmpty().not()) {
            binding.subtitle.text = info.label
            binding.subtitle.setTextColor(resources.getColor(R.color.size_and_qty_subtitle))
        } else {
            binding.subtitle.text = info.priceText()
            val colorId =
                if (param?.showFreeGreen != false && info.priceAmount() < FLOAT_LIMIT) R.color.color_72bd71 else R.color.size_and_qty_subtitle
            binding.subtitle.setTextColor(
                resources.getColor(colorId)
            )
        }
        // Both subtitle branches end with the visibility taken from labelVisibility.
        binding.subtitle.visibility = info.labelVisibility
        if (pcu?.borderColor.isNullOrEmpty().not()) {
            // Builds a state list from two rounded outlines in the PCU border colour, 4dp corners
            // and a 1.25dp stroke, one with a transparent fill and one with a light gray fill.
            customBg = getSelectorDrawable(
                getDrawable(
                    resources.getColor(R.color.transparent, null),
                    ColorUtil.colorWithHexString(pcu?.borderColor),
                    DeviceUtil.dp2px(4f).toFloat(),
                    DeviceUtil.dp2px(1.25f)
                ),
                null,
                getDrawable(
                    resources.getColor(R.color.color_eeeeeeee, null),
                    ColorUtil.colorWithHexString(pcu?.borderColor),
                    DeviceUtil.dp2px(4f).toFloat(),
                    DeviceUtil.dp2px(1.25f)
                )
            ) as StateListDrawable
            binding.rootView.background = customBg
        }
        // A disabled item is drawn at half opacity and stops accepting input.
        binding.rootView.alpha = if (info.disabled) 0.5f else 1f
        this.isEnabled = !info.disabled
    }

    override fun setHighlighted(isHighlighted: Boolean) {
        // Returns early when the state does not change, so the background is not set again for
        // nothing.
        if (checked == isHighlighted) return
        checked = isHighlighted
        if (isHighlighted) {
            binding.rootView.setBackgroundResource(R.drawable.shape_button_stroke_checked)
        } else {
            // bind never clears customBg, so a border colour seen once stays in use for later
            // unchecked states.
            if (customBg != null) {
                binding.rootView.background = customBg
            } else {
                binding.rootView.setBackgroundResource(R.drawable.shape_button_stroke_unchecked)
            }
        }
    }

    companion object {
        /**
         * Prices below this are treated as zero so small float errors still count as free.
         */
        const val FLOAT_LIMIT = 0.001f
    }
}
