/*
 * Draws the three-line form of the selectable tile: a title, an auto-sized description and the
 * price text. Its border and highlight handling match SquareItemUnit. It does not apply subtitle
 * visibility, title line limits, label-as-subtitle or disabled styling.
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
import com.zalrolix.mydeaslib.databinding.MdSquareItemUnit3LineBinding
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.getDrawable
import com.zalrolix.utils.getSelectorDrawable

class SquareItemUnit3Line(context: Context, attrs: AttributeSet?) : BaseItemUnit(context, attrs) {
    val binding = MdSquareItemUnit3LineBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Does nothing, so a caller that hides the subtitle leaves this layout unchanged.
     */
    override fun setSubtitleVisible(vis: Int) {

    }

    var customBg: Drawable? = null
    override fun bind(info: ItemInfo, param: DynamicUiCell.ViewParam?) {
        // Only the description auto-sizes, from 20sp down to 8sp in 1sp steps.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            binding.desc1,
            8,
            20,
            1,
            TypedValue.COMPLEX_UNIT_SP
        )
        this.info = info
        // Unlike SquareItemUnit, this fallback goes from displayName straight to name, skipping
        // alternateName.
        binding.title.text = when {
            info.displayName.isNullOrEmpty().not() -> info.displayName.trim()
            else -> info.name.trim()
        }
        binding.desc1.text = info.description
        binding.desc2.text = info.priceText()

        val pcu = DynamicPCUManager.getInstance().getCurrentPcu()
        // Uses the same bordered selector as SquareItemUnit; customBg is never reset here either.
        if (pcu?.borderColor.isNullOrEmpty().not()) {
            customBg = getSelectorDrawable(
                getDrawable(
                    resources.getColor(android.R.color.transparent, null),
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
    }

    override fun setHighlighted(isHighlighted: Boolean) {
        // Skips the work when the highlight state does not change.
        if (checked == isHighlighted) return
        checked = isHighlighted
        if (isHighlighted) {
            binding.rootView.setBackgroundResource(R.drawable.shape_button_stroke_checked)
        } else {
            // Falls back to the default unchecked stroke only when no PCU border has ever been
            // built.
            if (customBg != null) {
                binding.rootView.background = customBg
            } else {
                binding.rootView.setBackgroundResource(R.drawable.shape_button_stroke_unchecked)
            }
        }
    }
}
