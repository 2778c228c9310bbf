package com.alnoro.jallator.workflow.pages.upsell

import com.jallator.shippingaddress.AddressCallback
import com.jallator.shippingaddress.PrisonVerifyCallback
import com.jallator.shippingaddress.ShippingAddressManager
import com.jallator.shippingaddress.entity.ShippingAddress
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellConfigHelper
import com.alnoro.jallator.Cart
import com.alnoro.jallator.info.AddressBookHelper
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE

/**
 * [AddressCallback] implementation wired into [ShippingAddressManager].
 * Stores the chosen address in the cart, remembers its id as the outside address and
 * closes the address screen.
 */
class ShippingAddressCallback(val activity: UpsellShoppingCartActivity) : AddressCallback {
    /**
     * The address must not be null; it is stored in the cart before its id is read.
     */
    override fun onAddressGot(address: ShippingAddress?) {
        Cart.getInstance().shippingAddress = address
        AddressBookHelper.setOutsideAddressId(address!!.id)
        ShippingAddressManager.finishActivity(activity)
    }

    /**
     * A cancelled selection is handled like a chosen one, keeping the address that was passed in.
     */
    override fun onAddressSelectCancelled(address: ShippingAddress?) {
        Cart.getInstance().shippingAddress = address
        AddressBookHelper.setOutsideAddressId(address!!.id)
        ShippingAddressManager.finishActivity(activity)
    }

    /**
     * Returning null skips prison verification: for holiday cards, or when the config disables it.
     */
    override fun getPrisonVerifyCallback(): PrisonVerifyCallback? {
        if (UpsellConfigHelper.getCurrentUpsellType() === MD_UPSELL_TYPE.HOLIDAY_CARD || !UpsellConfigHelper.getPrisonVerifyConfig().enabled) {
            return null
        }
        return if (!Localize.isUS() && !ShippingAddressManager.hasInternationalCountries()) {
            // outside the US the check is skipped when no international countries are available
            null
        } else {
            // Otherwise verification runs, in the US, or abroad when international countries
            // exist.
            ShippingAddressPrisonCallback(this)
        }
    }
}
