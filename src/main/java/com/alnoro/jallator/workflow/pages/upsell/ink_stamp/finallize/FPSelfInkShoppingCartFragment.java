package com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressHelper;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.account.SignInActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.PromoCodeDialog;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize.MDSelfInkShoppingCartFragment;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import ga.AccountManager;
import ga.FeatureToggles;

import ii.DeeplinkSource;
import ii.UpsellTarget;

import java.lang.reflect.InvocationTargetException;

import jc.EntryPoint;

import lb.AddressCallback;

import q6.AddressManager;
import q6.AddressSource;

import qb.AddressEntity;

import ab.CheckoutWay;

import za.PromoCodeListener;

public class FPSelfInkShoppingCartFragment extends MDSelfInkShoppingCartFragment implements PromoCodeListener {
    /** Overrides method in MDSelfInkShoppingCartFragment to create shipping address entity. */
    @Override
    public final AddressEntity createShippingAddress() {
        AddressEntity addressEntity = null;
        MDSelfInkStampCart stampCart = MDSelfInkStampCart.getInstance();
        if (stampCart.addressMap != null && stampCart.addressMap.size() > 0) {
            try {
                addressEntity = ShippingAddress.class.getConstructor().newInstance();
                addressEntity.setFirstName(stampCart.addressMap.get("first_name"));
                addressEntity.setLastName(stampCart.addressMap.get("last_name"));
                addressEntity.setAddress1(stampCart.addressMap.get("addr1"));
                addressEntity.setAddress2(stampCart.addressMap.get("addr2"));
                addressEntity.setCity(stampCart.addressMap.get("city"));
                addressEntity.setCounty(stampCart.addressMap.get("county"));
                addressEntity.setState(stampCart.addressMap.get("state"));
                addressEntity.setZipCode(stampCart.addressMap.get("zip"));
                addressEntity.setPhone(stampCart.addressMap.get("phone"));
                // Handled on its own so a missing or non-numeric referredFromId leaves that field
                // unset but still returns the rest of the address.
                try {
                    addressEntity.setReferredFromId(Integer.parseInt(stampCart.addressMap.get("referredFromId")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (NumberFormatException  | InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return addressEntity;
    }

    @Override
    public final void onPaymentClicked() {
        // A signed-out user goes to sign-in first, and the payment page is named as the page to
        // forward to afterwards.
        if (!AccountManager.hasLogin()) {
            Bundle args = new Bundle();
            args.putInt("SelectPage", 1);
            Intent intent = new Intent(getActivity(), SignInActivity.class);
            // The forward page is the class name without the app package, so
            // "com.alnoro.jallator.workflow.pages.payment.PaymentActivity" becomes
            // "workflow.pages.payment.PaymentActivity".
            intent.putExtra("ForwardPage", PaymentActivity.class.getName().replace("com.alnoro.jallator.", ""));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);

        } else {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("INTENT_PARAM_PRODUCT", UpsellTarget.STAMP);
            intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", CheckoutWay.Type.SELF_INK_STAMP);
            // The payment screen is never started from here; this path always fails with a null reference.
            throw new NullPointerException();
        }
    }

    /**
     * Visibility is set again on every resume, so a change to the promo-code toggle shows up when
     * the user returns to this screen.
     */
    @Override
    public final void onResume() {
        super.onResume();
        try {
            if (this.promoCodeLayout != null) {
                if (!FeatureToggles.getPCUTogglePromoCode()) {
                    this.promoCodeLayout.setVisibility(View.GONE);
                } else {
                    this.promoCodeLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onAddressNext() {
        AddressManager addressManager = AddressManager.getInstance();
        String email = AccountManager.getEmail();
        if (!ShippingAddressHelper.getInstance().isValidEmail(email)) {
            getActivity().onBackPressed();
            return;
        }
        String addressId = AccountManager.getAddressBook().getDefaultAddressId();
        addressManager.showAddressList(getActivity(), addressId, true, new AddressCallback(this));
        AddressSource.setStartAddressSourceName(AddressSource.SourceName.ShoppingCart);
    }

    @Override
    public final void showPromoCodeDialog() {
        if (FeatureToggles.getPCUTogglePromoCode()) {
            return;
        }
        // The dialog only opens when the entry source is a deeplink or the drawer.
        if (!DeeplinkSource.isFromDeeplink(EntryPoint.getInstance().getEntrySource())
            && !DeeplinkSource.isFromDrawer(EntryPoint.getInstance().getEntrySource())) {
            return;
        }
        PromoCodeDialog promoCodeDialog = new PromoCodeDialog();
        promoCodeDialog.promoCodeListener = this;
        Bundle args = new Bundle();
        args.putSerializable("OrderSummary", orderSummary);
        // Tells the dialog whether the cart already holds a code. getPromoCode() must not return
        // null here.
        args.putBoolean("hasPromoCode", !Cart.getInstance().getPromoCode().isEmpty());
        promoCodeDialog.setArguments(args);
        promoCodeDialog.show(getFragmentManager(), "PromoCodeDialog");
    }
}
