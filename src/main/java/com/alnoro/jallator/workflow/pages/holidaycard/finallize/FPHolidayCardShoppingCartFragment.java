package com.alnoro.jallator.workflow.pages.holidaycard.finallize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.account.SignInActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.PromoCodeDialog;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardShoppingCartFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

import appdata.FeatureToggles;
import appdata.PasswordResetService;

import entrypoints.EntryPointChecker;
import entrypoints.UpsellTarget;

import addressbook.AddressSelectionCallback;
import addressbook.AddressSelectionOptions;
import addressbook.AddressSelector;
import addressbook.AddressSourceTracker;

import addressmodel.AddressObject;

import checkout.CheckoutWays;

import appnav.AppNavigator;

import promo.PromoCodeCallback;

/**
 * Holiday-card cart fragment that handles the hand-off to payment, the choice of shipping address
 * and promo-code entry.
 */
public class FPHolidayCardShoppingCartFragment extends MDHolidayCardShoppingCartFragment implements PromoCodeCallback {
    @Override
    public final AddressObject getShippingAddressObj() {
        return MDHolidayCardCart.getInstance().getAddressObj(ShippingAddress.class);
    }

    @Override
    public final void proceedToPayment() {
        // Signed-in users go straight to payment with the cart total. Everyone else goes to
        // sign-in, which is told which page to forward to.
        if (PasswordResetService.hasLogin()) {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("INTENT_PARAM_PRODUCT", UpsellTarget.HOLIDAY_CARD);
            intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", CheckoutWays.CheckoutWay.HOLIDAY_CARD);
            intent.putExtra("INTENT_PARAM_HOLIDAY_CARD_PRICE", cartData.getPrices().getTotal());
            intent.addCategory("android.intent.category.DEFAULT");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("SelectPage", 1);
        Intent intent2 = new Intent(getActivity(), SignInActivity.class);
        // The forward target is the payment class name with the package prefix removed, e.g.
        // "workflow.pages.payment.PaymentActivity".
        intent2.putExtra("ForwardPage", PaymentActivity.class.getName().replace("com.alnoro.jallator.", ""));
        intent2.addCategory("android.intent.category.DEFAULT");
        startActivity(intent2);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
    }

    @Override
    public final void selectShippingAddress() {
        final AddressSelector addressSelector = AddressSelector.getInstance();
        final Activity activity = getActivity();
        if (!addressSelector.selectAddress(activity, new AddressSelectionCallback() {
            @Override
            public final void onAddressChanged(ShippingAddress address) {
            }

            @Override
            public final void onAddressSelected(ShippingAddress address) {
                // The address is stored in the cart and its id recorded before the selection flow
                // is closed.
                MDHolidayCardCart.getInstance().putShippingAddress(address);
                AddressSelector.getInstance();
                AddressSourceTracker.setOutsideSelectAddressId(address.id);
                AddressSelector.getInstance().finishAddressSelection(getActivity());
            }

            @Override
            public final AddressSelectionOptions getSelectionOptions() {
                return null;
            }
        })) {
            // No address could be picked, so open the address form instead
            AddressSourceTracker.setStartAddressSourceName(AddressSourceTracker.AddressSource.Unknown);
            activity.startActivity(AddressSelector.createAddressIntent(activity));
        }
    }

    @Override
    public final void showPromoCodeDialog() {
        // The dialog opens only when the promo-code toggle is off and the last navigation intent
        // came from a deep link or the drawer. Otherwise this call does nothing.
        if (!FeatureToggles.getPCUTogglePromoCode() && (EntryPointChecker.isFromDeeplink(AppNavigator.getInstance().getLastIntent()) || EntryPointChecker.isFromDrawer(AppNavigator.getInstance().getLastIntent()))) {
            PromoCodeDialog dialog = new PromoCodeDialog();
            dialog.promoCodeCallback = this;
            Bundle bundle = new Bundle();
            boolean hasPromoCode = false;
            // The dialog is told whether the main cart, not the holiday-card cart, already holds a
            // promo code.
            if (!Cart.getInstance().getPromoCode().isEmpty()) {
                hasPromoCode = true;
            }
            bundle.putBoolean("hasPromoCode", hasPromoCode);
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "PromoCodeDialog");
        }
    }
}
