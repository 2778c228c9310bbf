/*
 * A callback taking two values, whose action is fixed by kind at construction. For kind 0 it
 * enables the form's dependent widgets, refreshes the purchase state of the fragment's PCU view,
 * and replaces the fragment's sku info when the manager's sku differs from it and the helper
 * yields a non-null value for that sku. Every other kind resets the fragment's preview.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.BaseFormWidget

class FragmentWidgetListener(
    private val fragment: DynamicScrollableFragment,
    private val kind: Int
) : (Any, Any) -> Unit {

    override fun invoke(
        p1: Any,
        p2: Any
    ) {
        val widget = p2 as BaseFormWidget
        when (kind) {
            0 -> {
                fragment.formContainer?.enableDependentWidgets()
                fragment.refreshPurchaseState(fragment.pcuView)
                val currentSku = DynamicPCUManager.getInstance().sku
                // switch to the sku info of the manager's sku when it differs
                if (fragment.skuInfo.sku != currentSku &&
                    com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.g(currentSku) != null
                ) {
                    fragment.skuInfo = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.g(currentSku)
                }
            }
            else -> {
                fragment.resetPreview()
            }
        }
    }
}
