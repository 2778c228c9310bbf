package com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize;

import com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize.MDSelfInkShoppingCartActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import ga.AccountManager;

import na.PromoCodeManager;

public class FPSelfInkShoppingCartActivity extends MDSelfInkShoppingCartActivity {
    @Override
    public final FPSelfInkShoppingCartFragment createFragment() {
        return new FPSelfInkShoppingCartFragment();
    }

    /**
     * Fills the stamp cart from the default address-book entry only when the cart has no address
     * yet, so an address the user already picked is kept.
     */
    @Override
    public final void loadAddressFromBook() {
        MDSelfInkStampCart stampCart = MDSelfInkStampCart.getInstance();
        if (stampCart.addressMap == null || stampCart.addressMap.size() == 0) {
            MDSelfInkStampCart.getInstance().setAddress(AccountManager.getAddressBook().getDefaultAddress());
        }
    }

    @Override
    public final void removeFakePromoCode() {
        PromoCodeManager.removeFake1stLaunchPromoCode();
    }
}
