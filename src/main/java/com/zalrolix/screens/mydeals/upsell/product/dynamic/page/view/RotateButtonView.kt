/*
 * Implements RotateView as a capsule-shaped button with an icon and a label, inflated from its
 * binding at construction. setViewParam builds a two-state colour list from the optional colour in
 * ViewParam and applies it to the capsule stroke, the icon tint and the label text. setEnabled
 * pushes the enabled flag down to each bound view so those state colours switch, and it also dims
 * the button and its direct children.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdViewRotateButtonBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell.ViewParam
import com.zalrolix.utils.resourceToColor

class RotateButtonView(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet), RotateView {
    lateinit var binding: MdViewRotateButtonBinding
    lateinit var colorStateList: ColorStateList
    var uiParams: ViewParam? = null

    init {
        binding = MdViewRotateButtonBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun setContent(text: String?) {
        binding.rotateText.text = text
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.rootView.isEnabled = enabled
        binding.rootContainer.isEnabled = enabled
        binding.rotateImage.isEnabled = enabled
        binding.rotateText.isEnabled = enabled

        // Alpha multiplies down the view tree, so a disabled button at 0.5 with children at 0.8
        // draws those children at 0.5 × 0.8 = 0.4.
        alpha = if (enabled) {
            1f
        } else {
            0.5f
        }
        for (i in 0 until childCount) {
            var childView = getChildAt(i)
            childView.alpha = if (enabled) {
                1f
            } else {
                0.8f
            }
        }
    }

    override fun setViewParam(viewParam: ViewParam?) {
        this.uiParams = viewParam
        // set color
        var nextNColor = viewParam?.color?.let {
            ColorUtil.colorWithHexString(it)
        } ?: R.color.color_dz_subtitle.resourceToColor()
        var greyColor = R.color.color_757575.resourceToColor()

        // The first colour pairs with state_enabled and the second with the empty state set, which
        // matches anything. ColorStateList takes the first match, so this order is what makes
        // disabled views grey.
        var colorArray = intArrayOf(nextNColor, greyColor)
        val stateColors: ColorStateList
        binding.rootContainer.background =
            context.resources.getDrawable(R.drawable.shape_btn_capsule).mutate().run {
                // This assumes shape_btn_capsule is an inset drawable wrapping a gradient shape;
                // any other structure throws ClassCastException.
                val gradientDrawable = (this as InsetDrawable).drawable as GradientDrawable
                val states = arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf())
                stateColors = ColorStateList(states, colorArray)
                gradientDrawable.setStroke(DeviceUtil.dp2px(1f), stateColors)
                gradientDrawable
            }
        binding.rotateImage.imageTintList = stateColors
        binding.rotateText.setTextColor(stateColors)
    }
}
