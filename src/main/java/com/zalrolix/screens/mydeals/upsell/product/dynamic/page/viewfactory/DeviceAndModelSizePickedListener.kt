package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SizePickerDialogFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import kotlin.jvm.internal.Ref

/**
 * Reports the device model picked in the size picker that the cart's picker action opens to its
 * factory, which puts that model's overlay on the template.
 */
class DeviceAndModelSizePickedListener(
    private val factory: DeviceAndModelTypePickerFactory,
    formData: Ref.ObjectRef<*>,
    private val template: DynamicTemplate
) : SizePickerDialogFragment.ItemSelectedCallBack {
    override fun onItemSelected(info: ItemInfo) {
        factory.onModelPicked(template, info)
    }
}
