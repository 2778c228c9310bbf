/*
 * Holiday card cart screen that, in initViews, clears the fake first-launch promo code and fills
 * in a missing cart shipping address from the account's current address. It also supplies its own
 * cart fragment. Both work through the MDHolidayCardCart singleton, so the address set here is the
 * one the fragment's getShippingAddress reads later.
 */
package com.alnoro.jallator.workflow.pages.holidaycard.finallize;

import android.content.Intent;

import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardShoppingCartActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.utilities.networking.Fake1stLaunchDeeplink;

public class FPHolidayCardShoppingCartActivity extends MDHolidayCardShoppingCartActivity {
    /** Runs before the cart fragment is made: the fake first-launch promo code goes and the cart gets an address. */
    @Override
    public final void initViews() {
        removeFakePromoCode();
        ensureShippingAddress();
    }

    public final void removeFakePromoCode() {
        Fake1stLaunchDeeplink.removeFake1stLaunchPromoCode();
    }

    @Override
    public final FPHolidayCardShoppingCartFragment createCartFragment() {
        return new FPHolidayCardShoppingCartFragment();
    }

    public final void ensureShippingAddress() {
        // An address counts as missing when it is null or has size zero; an existing address is
        // left as it is.
        if (MDHolidayCardCart.getInstance().getShippingAddress() == null || MDHolidayCardCart.getInstance().getShippingAddress().size() == 0) {
            MDHolidayCardCart.getInstance().putShippingAddress(Account.getAddressBook().getCurrentAddress());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
    }
}
