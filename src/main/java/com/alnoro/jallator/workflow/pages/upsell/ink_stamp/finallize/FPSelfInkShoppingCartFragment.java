/*
 * Self-ink stamp cart fragment that reads the shared MDSelfInkStampCart. getShippingAddress turns
 * the cart's string address map into a ShippingAddress entity. submitOrder sends signed-out users
 * to sign-in with payment as the next page, and signed-in users straight to payment. The
 * promo-code field's visibility follows a price toggle on each resume. A long press opens a
 * promo-code dialog that gets this fragment as its forceUpdateTarget, and forcePriceUpdate
 * refetches the price.
 */
package com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.account.SignInActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.PromoCodeDialog;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize.MDSelfInkShoppingCartFragment;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.AddressBookHelper;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.workflow.pages.payment.IForceUpdatePrice;
import com.alnoro.jallator.workflow.pages.payment.sub.ProductCheckoutManager;
import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;
import com.alnoro.wrenda.commonlibrary.tools.account.EMailUtil;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import lb.AddressCallback;

public class FPSelfInkShoppingCartFragment extends MDSelfInkShoppingCartFragment implements IForceUpdatePrice {
    /** Overrides method in MDSelfInkShoppingCartFragment to create shipping address entity. */
    @Override
    public final BaseShippingAddress getShippingAddress() {
        // Stays null when the cart map is null or empty, so callers get null when there is no
        // address.
        ShippingAddress addressEntity = null;
        MDSelfInkStampCart stampCart = MDSelfInkStampCart.getInstance();
        HashMap<String, String> addressMap = stampCart.shippingAddress;
        if (addressMap != null && addressMap.size() > 0) {
            try {
                // The entity is built through its public no-arg constructor; any reflective
                // failure logs and returns null rather than a half-filled entity.
                addressEntity = ShippingAddress.class.getConstructor().newInstance();
                // A key missing from the map sets null on the matching field.
                addressEntity.setFirstName(addressMap.get("first_name"));
                addressEntity.setLastName(addressMap.get("last_name"));
                addressEntity.setAddress1(addressMap.get("addr1"));
                addressEntity.setAddress2(addressMap.get("addr2"));
                addressEntity.setCity(addressMap.get("city"));
                addressEntity.setCounty(addressMap.get("county"));
                addressEntity.setState(addressMap.get("state"));
                addressEntity.setZipCode(addressMap.get("zip"));
                addressEntity.setPhone(addressMap.get("phone"));
                // Nested so that a missing or non-numeric referredFromId only logs and keeps the
                // other fields set; for example, "abc" or null makes Integer.parseInt throw
                // NumberFormatException.
                try {
                    addressEntity.setReferredFromId(Integer.parseInt(addressMap.get("referredFromId")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (NumberFormatException  | java.lang.InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return addressEntity;
    }

    @Override
    public final void submitOrder() {
        if (!Account.hasLogin()) {
            Bundle args = new Bundle();
            args.putInt("SelectPage", 1);
            Intent intent = new Intent(getActivity(), SignInActivity.class);
            // The forward page is the class name without the app package, so
            // "com.alnoro.jallator.workflow.pages.payment.PaymentActivity" becomes
            // "workflow.pages.payment.PaymentActivity".
            intent.putExtra("ForwardPage", PaymentActivity.class.getName().replace("com.alnoro.jallator.", ""));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
            // The sign-in screen slides in from the right while the cart screen has no exit
            // animation.
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);

        } else {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            // Unlike the sign-in path, this intent carries the product type and checkout way as
            // extras.
            intent.putExtra("INTENT_PARAM_PRODUCT", MD_UPSELL_TYPE.STAMP);
            intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", ProductCheckoutManager.CHECKOUT.SELF_INK_STAMP);
            // Opens the payment screen for the self-ink stamp checkout.
            startActivity(intent);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The field is null-checked, and any exception only logs, so a failure here never
        // interrupts the resume.
        try {
            if (this.promoCodeText != null) {
                // A true toggle shows the field and false hides it; the long-press dialog below is
                // allowed only in the false case.
                if (!Price.getPCUTogglePromoCode()) {
                    this.promoCodeText.setVisibility(View.GONE);
                } else {
                    this.promoCodeText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void openAddressEditor() {
        ShippingAddressManager addressManager = ShippingAddressManager.getInstance();
        String email = Account.getEmail();
        // Without a valid account email the screen goes back instead of opening the address
        // picker.
        if (!EMailUtil.isValidEmail(email)) {
            getActivity().onBackPressed();
            return;
        }
        String addressId = AddressBookHelper.getCurrentAddressId();
        addressManager.startSelectAddress(getActivity(), addressId, true, true, new AddressCallback(this));
        // Records the shopping cart as the place the address selection started.
        ShippingAddressStatusHelper.setStartAddressSourceName(ShippingAddressStatusHelper.StartSource.ShoppingCart);
    }

    @Override
    public final void onLongPressAction() {
        if (Price.getPCUTogglePromoCode()) {
            return;
        }
        // Continue only if the upsell source is a deeplink or the drawer; any other source returns
        // without a dialog.
        if (!MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getUpsellFrom())
            && !MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getUpsellFrom())) {
            return;
        }
        PromoCodeDialog promoCodeDialog = new PromoCodeDialog();
        promoCodeDialog.forceUpdateTarget = this;
        Bundle args = new Bundle();
        // The dialog reads this key as a CartSummary, which the self-ink cart does not have.
        args.putSerializable("OrderSummary", null);
        // hasPromoCode is true when the general Cart already holds a non-empty promo code.
        args.putBoolean("hasPromoCode", !Cart.getInstance().getPromoCode().isEmpty());
        promoCodeDialog.setArguments(args);
        promoCodeDialog.show(getFragmentManager(), "PromoCodeDialog");
    }

    /** A promo code entered in the dialog prices the cart again. */
    @Override
    public final void forcePriceUpdate() {
        fetchPrice();
    }
}
