/*
 * Defines the contract that each dynamic page control follows. A subclass is built from
 * Properties, creates its view through createView and may react to refresh, applyTextSize and
 * reset, which do nothing by default. The shared createLayoutParams gives full-width,
 * wrap-content, centred params that the cell's scale values can adjust.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragmentViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import org.json.JSONObject

abstract class IDynamicControlLayoutViewFactory(val properties: Properties) {
    open var contentView: View? = null
    open var textContent: String? = null
    @JvmField val fragment: DynamicFragment = properties.fragment
    protected val designUiCell: DynamicUiCell = this.fragment.designUiCell
    open val viewParam: DynamicUiCell.ViewParam? = properties.uiParam
    protected val viewParamJson: JSONObject? = this.viewParam?.addition
    val viewModel: DynamicFragmentViewModel = this.fragment.viewModel
    /**
     * The getter reads the view model again on each access instead of keeping a copy.
     */
    protected val designerBookPatterns: DynamicFragmentViewModel.DesignerBookPatterns get() = viewModel.designerBookPatterns

    open fun createLayoutParams(): LinearLayout.LayoutParams {
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val viewParam = viewParam
        val buttonHeightScale = viewParam?.buttonHeightScale?.toDouble()

        // A scale at or below 0.001 counts as unset, and otherwise the height is 45dp times the
        // scale; for example, 1.2 gives 54dp.
        if (buttonHeightScale != null && buttonHeightScale > 0.001) {
            layoutParams.height = DeviceUtil.dp2px(45f * buttonHeightScale.toFloat())
        }

        val bottomPaddingScale = this.viewParam?.bottomPaddingScale?.toDouble()
        // Only scales above 1 add a margin, of (scale - 1) * 8 dp; for example, 2.5 gives 12dp.
        if (bottomPaddingScale != null && bottomPaddingScale > 1) {
            layoutParams.bottomMargin = DeviceUtil.dp2px(((bottomPaddingScale - 1) * 8).toFloat())
        }

        layoutParams.gravity = Gravity.CENTER
        return layoutParams
    }

    abstract fun createView(container: LinearLayout?): View?

    open fun refresh() {}

    open fun applyTextSize(textSize: Int) {}

    open fun reset() {}

    data class Properties(val fragment: DynamicFragment, val uiParam: DynamicUiCell.ViewParam?, val key: String)
}
