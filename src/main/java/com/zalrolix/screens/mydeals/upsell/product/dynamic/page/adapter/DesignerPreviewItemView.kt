/*
 * Builds one preview cell sized from the shared itemWidth. Its color state list comes from the
 * cell's optional color, and it keeps the bound design for reuse checks.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.LayoutDesignerTopPreviewItemBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DesignerPreviewBean
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.createColorStateList
import com.zalrolix.utils.resourceToColor

class DesignerPreviewItemView(context: Context, param: DynamicUiCell.ViewParam?) : ConstraintLayout(context) {

    val binding = LayoutDesignerTopPreviewItemBinding.inflate(LayoutInflater.from(context), this, true)

    lateinit var colorStateList: ColorStateList

    /**
     * Set by DesignerPreview after each bind; reading it before the first bind throws.
     */
    lateinit var current: DesignerPreviewBean

    init {
        // A null or empty color uses the primary color; otherwise param.color is parsed as a hex
        // string. The gray resource is passed as the second color.
        val useBaseStyle = param?.color.isNullOrEmpty()
        val normalColor = if (useBaseStyle) R.color.colorPrimary.resourceToColor() else null
        colorStateList = createColorStateList(normalColor ?: ColorUtil.colorWithHexString(param?.color), R.color.btn_default_holo_gray_color.resourceToColor())

        // Height is itemWidth plus 24dp, so at density 3 a 312 px cell is 384 px tall.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { width = itemWidth; height = itemWidth + DeviceUtil.dp2px(24F) }
    }

    fun setChecked(checked: Boolean) {
        binding.itemContainer.isEnabled = checked
    }
}
