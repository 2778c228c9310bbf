package com.zalrolix.screens.mydeals.upsell.product.pca

import com.alnoro.jallator.workflow.pages.restoreorder.RestoreCartItemsImpNew
import kotlin.jvm.internal.Ref

/**
 * The launch's restore of the saved cart, [kind] 8 (the only kind): loads the saved item files
 * back into the cart and leaves in [precheckFlag] whether there were any.
 */
class RestoreOrderTask(
    private val kind: Int,
    private val restoreItems: RestoreCartItemsImpNew,
    private val precheckFlag: Ref.BooleanRef
) : Runnable {
    override fun run() {
        restoreItems.restoreSavedItems()
        precheckFlag.element = restoreItems.hasSavedItems
    }
}
