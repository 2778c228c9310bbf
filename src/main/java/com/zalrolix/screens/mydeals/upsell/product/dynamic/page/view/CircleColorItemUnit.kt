package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.product.mask.view.WDCircleColorButton

class CircleColorItemUnit(context: Context,attrs : AttributeSet?) : BaseItemUnit(context, attrs) {

    lateinit var button : WDCircleColorButton

    override fun bind(info: ItemInfo, param: DynamicUiCell.ViewParam?) {
        this.info = info
        removeAllViews()
        val color = ColorUtil.colorWithHexString(info.extra?.optString("color"))
        // The button is built on the first bind, using the color from info.extra. A later bind
        // gives it the new color and adds it again with the layout params it kept.
        if (!this::button.isInitialized) {
            button = WDCircleColorButton(context, color)
            // A fixed 45dp square, converted to pixels.
            val x = DeviceUtil.dp2px(45f)
            val y = DeviceUtil.dp2px(45f)
            val lp = ConstraintLayout.LayoutParams(x,y)
            addView(button,lp)
        } else {
            button.applyColors(color, mutableListOf(color))
            addView(button)
        }
    }

    /**
     * Requires a prior bind, because the lateinit button throws otherwise.
     */
    override fun setHighlighted(highlighted: Boolean) {
        button.isSelected = highlighted
    }

    /**
     * Color swatches have no subtitle, so the call is ignored.
     */
    override fun setSubtitleVisible(visible: Int) {
    }
}
