/*
 * A RotateView built on the icon-with-border-rect layout that shows text, fades when disabled and
 * styles itself from a DynamicUiCell.ViewParam. setViewParam tints the icon and text with the
 * param's hex color, or with the subtitle color when no color is given. It then reads a
 * pipe-separated type string from the param's addition to decide whether to show the rotate icon
 * and the bordered background.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdViewIconBorderRectBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.resourceToColor

class CollageCanvasRotateView(context: Context,attrs : AttributeSet?) : LinearLayout(context,attrs),RotateView {

    var binding : MdViewIconBorderRectBinding

    lateinit var colorStateList : ColorStateList

    var uiParams : DynamicUiCell.ViewParam ?= null

    init {
        binding = MdViewIconBorderRectBinding.inflate(LayoutInflater.from(context),this,true)
    }

    override fun setContent(text: String?) {
        binding.text.text = text
    }

    override fun setEnabled(enabled: Boolean) {
        super .setEnabled(enabled)
        binding.rootView.isEnabled = enabled
        binding.containerLayout.isEnabled = enabled
        binding.icon.isEnabled = enabled
        binding.text.isEnabled = enabled
        // Alpha is applied to the view and again to each direct child, so a disabled child ends up
        // at 0.5 × 0.8 = 0.4.
        alpha = if (enabled) 1.0f else 0.5f

        for (i in 0 until childCount) {
            getChildAt(i).alpha = if (enabled) 1.0f else 0.8f
        }
    }

    override fun setViewParam(viewParam: DynamicUiCell.ViewParam?) {
        uiParams = viewParam

        val colorInt = if(viewParam == null || viewParam.color == null) {
            R.color.color_dz_subtitle.resourceToColor()
        } else {
            ColorUtil.colorWithHexString(viewParam.color)
        }
        // A state list takes the first matching entry. Enabled views get colorInt, and the empty
        // state set catches every other case with the grey, so the enabled entry must stay first.
        val colors = intArrayOf(colorInt, R.color.color_757575.resourceToColor())
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(),
        )
        val colorList = ColorStateList(states, colors)
        binding.icon.imageTintList = colorList
        binding.text.setTextColor(colorList)

        // background
        val params = uiParams
        // A type of "icon|border_rect" turns on both styles. A null param or a missing addition
        // leaves styles null, which hides the icon and clears the background.
        val styles = params?.addition?.optString("type","")?.split("|")?.toSet()
        if (styles?.contains("icon") == true) {
            binding.icon.visibility = VISIBLE
            binding.icon.setImageResource(R.drawable.ic_rotate)
        } else {
            binding.icon.visibility = GONE
        }
        // border rect
        if (styles?.contains("border_rect") == true) {
            binding.containerLayout.setBackgroundResource(R.drawable.bg_icon_border_rect)
            binding.text.gravity = Gravity.CENTER_VERTICAL
        } else {
            binding.containerLayout.background = null
        }
    }
}
