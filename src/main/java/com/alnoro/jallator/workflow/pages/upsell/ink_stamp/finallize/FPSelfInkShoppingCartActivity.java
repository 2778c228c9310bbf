/*
 * Prepares the self-ink stamp checkout screen on top of the shared MDSelfInkStampCart. Setup fills
 * in the cart's shipping address from the account's current address book entry when the cart has
 * none, then clears the fake first-launch promo code. createFragment supplies the cart fragment
 * subclass below.
 */
package com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize;

import com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize.MDSelfInkShoppingCartActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.utilities.networking.Fake1stLaunchDeeplink;

public class FPSelfInkShoppingCartActivity extends MDSelfInkShoppingCartActivity {
    /** Runs before the cart fragment is made: the cart gets an address and the fake first-launch promo code goes. */
    @Override
    public final void setupViews() {
        loadAddressFromBook();
        removeFakePromoCode();
    }

    @Override
    public final FPSelfInkShoppingCartFragment createFragment() {
        return new FPSelfInkShoppingCartFragment();
    }

    public final void loadAddressFromBook() {
        MDSelfInkStampCart stampCart = MDSelfInkStampCart.getInstance();
        // Only a missing or empty address map is replaced, so an address already in the cart is
        // kept.
        if (stampCart.shippingAddress == null || stampCart.shippingAddress.size() == 0) {
            MDSelfInkStampCart.getInstance().setAddress(Account.getAddressBook().getCurrentAddress());
        }
    }

    public final void removeFakePromoCode() {
        Fake1stLaunchDeeplink.removeFake1stLaunchPromoCode();
    }
}
