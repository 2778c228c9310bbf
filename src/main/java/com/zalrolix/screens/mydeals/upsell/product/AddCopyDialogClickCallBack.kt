package com.zalrolix.screens.mydeals.upsell.product

import com.zalrolix.common.MDCart
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.product.utils.AddCopyUtil
import com.zalrolix.views.AddAnotherDialog

/**
 * The add-copy dialog's choice. Adding marks every cart item as a copy of the add-copy sku, the
 * way save mode marks them; either choice closes the dialog and goes on to the prices.
 */
class AddCopyDialogClickCallBack(
    private val activity: MDBaseUpsellActivity,
    private val dialog: AddAnotherDialog,
    skipEditBack: Boolean,
    private val addCopySku: String?,
    skuInfo: MDProductFactory.MDSKUInfo
) : AddAnotherDialog.ClickCallBack {
    override fun onStateChanged(isExpand: Boolean) {
        if (isExpand) {
            for (item in MDCart.getInstance().itemsSnapshot) {
                item.isDuplicate = true
                item.addCopySku = addCopySku
            }
        }
        dialog.dismiss()
        AddCopyUtil.dialog = null
        activity.refreshPrices()
    }
}
