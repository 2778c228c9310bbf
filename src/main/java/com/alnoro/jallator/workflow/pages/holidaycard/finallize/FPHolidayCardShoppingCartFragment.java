/*
 * Holiday card cart fragment that sends the order to payment or to sign-in, edits the shipping
 * address through the shared address manager, and opens a promo code dialog on a debug long press.
 * The cart address lives in the MDHolidayCardCart singleton, which getShippingAddress reads and
 * onAddressGot writes. Because the fragment is set as the dialog's forceUpdateTarget, the dialog
 * can call forcePriceUpdate, which reprices the cart through loadPrices.
 */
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

import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.workflow.pages.payment.IForceUpdatePrice;
import com.alnoro.jallator.workflow.pages.payment.sub.ProductCheckoutManager;
import com.jallator.shippingaddress.AddressCallback;
import com.jallator.shippingaddress.PrisonVerifyCallback;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

public class FPHolidayCardShoppingCartFragment extends MDHolidayCardShoppingCartFragment implements IForceUpdatePrice {
    @Override
    public final BaseShippingAddress getShippingAddress() {
        // Reads the address from the shared cart as a ShippingAddress on each call, so an address
        // picked in onEditAddress shows up on the next read.
        return MDHolidayCardCart.getInstance().getAddressObj(ShippingAddress.class);
    }

    @Override
    public final void submitOrder() {
        // Signed-in users go straight to payment with the holiday card product, the checkout way
        // and the total price as extras; everyone else goes to sign-in with a forward page.
        if (Account.hasLogin()) {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("INTENT_PARAM_PRODUCT", MD_UPSELL_TYPE.HOLIDAY_CARD);
            intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", ProductCheckoutManager.CHECKOUT.HOLIDAY_CARD);
            // orderInfo comes from the parent fragment, and the total is taken as it stands at the
            // moment of submit.
            intent.putExtra("INTENT_PARAM_HOLIDAY_CARD_PRICE", orderInfo.getPrices().getTotal());
            intent.addCategory("android.intent.category.DEFAULT");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("SelectPage", 1);
        Intent signInIntent = new Intent(getActivity(), SignInActivity.class);
        // The forward page is the payment class name with the package prefix removed, e.g.
        // com.alnoro.jallator.workflow.pages.payment.PaymentActivity becomes
        // workflow.pages.payment.PaymentActivity.
        signInIntent.putExtra("ForwardPage", PaymentActivity.class.getName().replace("com.alnoro.jallator.", ""));
        signInIntent.addCategory("android.intent.category.DEFAULT");
        startActivity(signInIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
    }

    @Override
    public final void onEditAddress() {
        final ShippingAddressManager addressSelector = ShippingAddressManager.getInstance();
        final Activity activity = getActivity();
        if (!addressSelector.prepareAddressFlow(activity, new AddressCallback() {
            @Override
            public final void onAddressSelectCancelled(ShippingAddress address) {
            }

            @Override
            public final void onAddressGot(ShippingAddress address) {
                // A picked address replaces the cart address so getShippingAddress sees it, its id
                // is recorded with ShippingAddressStatusHelper, and
                // ShippingAddressManager.finishActivity is given this fragment's activity.
                MDHolidayCardCart.getInstance().putShippingAddress(address);
                ShippingAddressManager.getInstance();
                ShippingAddressStatusHelper.setOutsideSelectAddressId(address.id);
                ShippingAddressManager.finishActivity(getActivity());
            }

            @Override
            public final PrisonVerifyCallback getPrisonVerifyCallback() {
                // Returns null, so this address flow gets no prison verify callback.
                return null;
            }
        })) {
            // No address could be picked, so open the address form instead
            ShippingAddressStatusHelper.setStartAddressSourceName(ShippingAddressStatusHelper.StartSource.Unknown);
            activity.startActivity(ShippingAddressManager.newIntent(activity));
        }
    }

    @Override
    public final void onLongPressDebug() {
        // The dialog opens only when the promo code toggle is off and the upsell came from a
        // deeplink or the drawer; in any other case the long press does nothing.
        if (!Price.getPCUTogglePromoCode() && (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getUpsellFrom()) || MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getUpsellFrom()))) {
            PromoCodeDialog dialog = new PromoCodeDialog();
            // The dialog keeps this fragment as its target so it can call back into
            // forcePriceUpdate.
            dialog.forceUpdateTarget = this;
            Bundle bundle = new Bundle();
            boolean hasPromoCode = false;
            // hasPromoCode tells the dialog whether the general Cart already holds a code; this is
            // Cart, not MDHolidayCardCart.
            if (!Cart.getInstance().getPromoCode().isEmpty()) {
                hasPromoCode = true;
            }
            bundle.putBoolean("hasPromoCode", hasPromoCode);
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "PromoCodeDialog");
        }
    }

    /** A promo code entered in the dialog prices the cart again. */
    @Override
    public final void forcePriceUpdate() {
        loadPrices();
    }
}
