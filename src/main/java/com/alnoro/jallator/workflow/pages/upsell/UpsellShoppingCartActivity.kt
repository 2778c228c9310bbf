package com.alnoro.jallator.workflow.pages.upsell

import android.os.Bundle

/**
 * Base of the upsell cart pages (WrapperShoppingCartActivity and its subclasses). It keeps the
 * running page in [instance], so helpers can reach or close it.
 */
abstract class UpsellShoppingCartActivity : BaseUpsellPaymentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
    }

    override fun onDestroy() {
        if (instance === this) instance = null
        super.onDestroy()
    }

    companion object {
        /** The upsell cart page now open, or null. */
        @JvmField
        var instance: UpsellShoppingCartActivity? = null
    }
}
