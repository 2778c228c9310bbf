package com.alnoro.jallator.workflow.pages.holidaycard.finallize;

import android.content.Intent;

import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardShoppingCartActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

import appdata.PasswordResetService;

import services.PromoCodeManager;

/**
 * Holiday-card cart activity that supplies this app's fragment, promo-code cleanup and default
 * shipping address.
 */
public class FPHolidayCardShoppingCartActivity extends MDHolidayCardShoppingCartActivity {
    @Override
    public final void removeFakePromoCode() {
        PromoCodeManager.removeFake1stLaunchPromoCode();
    }

    @Override
    public final FPHolidayCardShoppingCartFragment createFragment() {
        return new FPHolidayCardShoppingCartFragment();
    }

    @Override
    public final void ensureShippingAddress() {
        // A null or empty cart address is replaced by the address book's default. An address
        // already in the cart is kept.
        if (MDHolidayCardCart.getInstance().getShippingAddress() == null || MDHolidayCardCart.getInstance().getShippingAddress().size() == 0) {
            MDHolidayCardCart.getInstance().putShippingAddress(PasswordResetService.getAddressBook().getDefaultAddress());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
    }
}
