/*
 * Reacts to the result of the shipping-address screen opened from the shopping cart. When an
 * address is chosen, it is written to the cart and the address book and the address screen is
 * closed. Then either the cart is refreshed at once, or, for a US prison address with photo
 * identification on, the cart photos first go through the identification result screen. That
 * screen's listener decides whether to empty the cart, refresh it, or require agreement to the
 * prison rules before refreshing. getPrisonVerifyCallback returns start-over handling only in two
 * deal or upsell cases and null otherwise; all state lives in shared singletons and the activity's
 * fragment.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.jallator.shippingaddress.AddressCallback;
import com.jallator.shippingaddress.OnPrisonRuleAgreedListener;
import com.jallator.shippingaddress.PrisonVerifyCallback;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.tools.SelfServiceUtil;
import com.alnoro.jallator.workflow.pages.home.HomeFragment;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyActivity;
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyListener;
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyManager;
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyPhoto;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the cart activity that every branch below closes screens from, navigates from, or
 * refreshes through its fragment field.
 */
class ShoppingCartActivity$1 implements AddressCallback {

    public final ShoppingCartActivity cartActivity;

    public ShoppingCartActivity$1(ShoppingCartActivity activity) {
        cartActivity = activity;
    }

    @Override
    public final void onAddressGot(ShippingAddress address) {
        // The cart address and the outside address id are set before the screen closes, so
        // isPrisonAddress below already sees the newly chosen address.
        Cart.getInstance().updateShippingAddress(address);
        Account.getAddressBook().setOutsideAddressId(address.id);
        ShippingAddressManager.getInstance().finishActivity(cartActivity);
        // The identification branch needs all three conditions: identification enabled, US locale,
        // and the just-set address counted as a prison. Otherwise control falls through to the
        // plain refresh at the end of the method.
        if (PornIdentifyManager.isIdentify() && Localize.isUS() && Cart.getInstance().isPrisonAddress()) {
            // Both lists are taken before the result screen opens; selectedPhotos is read again
            // inside the listener, where an empty list lets the flow skip the prison-rule screen.
            final ArrayList selectedPhotos = Cart.getAllowedPornIdentifyPhotos();
            final ArrayList sizeBlockedItems = Cart.getInstance().getBlockedPornIdentifyPhotos(false);
            AmplitudeEventHelper.prisonRestrictionsImageChecksStart();
            PornIdentifyManager.showPronIdentifyResult(cartActivity, selectedPhotos, sizeBlockedItems, new PornIdentifyListener() {
                @Override
                public final void onSelectionChanged(PornIdentifyActivity activity, ArrayList items, boolean removeIllicit, boolean fromUpload) {
                    // A true result from applying the new selection shows a dialog whose OK button
                    // empties the whole cart and sends the user back to pick photos from history.
                    if (Cart.getInstance().applyPornIdentifyResult(items, fromUpload)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                        builder.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                Cart.getInstance().removeAllItems();
                                HomeFragment.startSelectPhoto_FP_FromHistory(cartActivity);
                            }
                        });
                        builder.setTitle(R.string.title_activity_porn_identify);
                        builder.setMessage(R.string.pron_photo_all_removed);
                        builder.create().show();
                    } else if (PornIdentifyManager.isPrisonRuleAgreed() || (!removeIllicit && (fromUpload || selectedPhotos.isEmpty()))) {
                        // Closes the result screen, then resets the split cart before the fragment
                        // refreshes, in the same order as the plain path at the end of
                        // onAddressGot.
                        activity.finish();
                        Cart.getInstance().resetSplitCart();
                        cartActivity.fragment.refreshAddress();
                        cartActivity.fragment.reloadCart();
                    } else {
                        // The listener is registered before the address screen starts, so agreeing
                        // to the rules there closes the result screen and refreshes the cart.
                        ShippingAddressStatusHelper.setPrisonRuleAgreedListener(new OnPrisonRuleAgreedListener() {
                            @Override
                            public final void onPrisonRuleAgreed() {
                                activity.finish();
                                Cart.getInstance().resetSplitCart();
                                cartActivity.fragment.refreshAddress();
                                cartActivity.fragment.reloadCart();
                            }
                        });
                        Intent intent = ShippingAddressManager.newIntent(cartActivity);
                        // Marks the intent with showPrisonRule set to true for the started address
                        // screen to read.
                        intent.putExtra("showPrisonRule", true);
                        cartActivity.startActivity(intent);
                    }
                }

                @Override
                public final String getDialogMessage() {
                    // The dialog message handed over is the facility restriction overlay URL from
                    // Price, not literal text.
                    return Price.getFacilityRestrictionOverlayUrl();
                }

                @Override
                public final void onPhotoIdentified(PornIdentifyPhoto pornPhoto, JSONObject response) {
                    // Only a response that has result and whose result reads true updates the
                    // photo's illicit state; a missing key or a false value leaves the cart as it
                    // was.
                    if (response.has("result") && JSONUtil.optBoolean(response, "result", false)) {
                        Cart.updateIllicitState(pornPhoto, response);
                    }
                }
            });
            // Returns early so that the cart is refreshed only from the listener, after the user
            // has dealt with the result screen.
            return;
        }
        // Plain path: the split cart is reset first so that reloadCart rebuilds from the new
        // address.
        Cart.getInstance().resetSplitCart();
        cartActivity.fragment.refreshAddress();
        cartActivity.fragment.reloadCart();
    }

    @Override
    public final void onAddressSelectCancelled(ShippingAddress defaultAddress) {
        // Cancelling still writes the given default address to the cart and the address book, but
        // only the address view is refreshed; the cart is neither re-split nor reloaded.
        Cart.getInstance().updateShippingAddress(defaultAddress);
        Account.getAddressBook().setOutsideAddressId(defaultAddress.id);
        ShippingAddressManager.getInstance().finishActivity(cartActivity);
        cartActivity.fragment.refreshAddress();
    }

    @Override
    public final PrisonVerifyCallback getPrisonVerifyCallback() {
        // The deal-specific case needs the US locale and the upsellMode flag both on.
        boolean boolean_prison_mydeals = Localize.isUS() && com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.h().upsellMode;
        if (boolean_prison_mydeals) {
            if (MyDealsHelper.getInstance().isMyDealsEnabled()) {
                // Skipped when the upsell manager is already in prison deals.
                if (!MDUpsellManager.getInstance().isPrisonDeals()) {
                    // Any deal product other than type 1 needs the prison verify flow
                    for (Map.Entry<?, ?> entry : MDProductJsonManager.productJsonMap.entrySet()) {
                        // Entries without a params object are skipped. optInt returns 0 for a
                        // missing product_type_id, so such a product also counts as not type 1,
                        // and the first match returns the callback.
                        JSONObject params = ((JSONObject) entry.getValue()).optJSONObject("params");
                        if (params != null && params.optInt("product_type_id") != 1) {
                            return new PrisonVerifyCallback() {

                                @Override
                                public final void onStartOver() {
                                    // Deals opened from NORMAL_DEALS are reset and the cart is
                                    // cleared before going home; any other source just returns to
                                    // the start screen.
                                    if (MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.NORMAL_DEALS) {
                                        MyDealsSDKManager.getInstance().resetMyDeals(true);
                                        SelfServiceUtil.getInstance().resetCartAndGoHome(cartActivity);
                                    } else {
                                        SelfServiceUtil.getInstance().returnToStart(cartActivity);
                                    }
                                }

                                @Override
                                public final void onNewAddress() {
                                }
                            };
                        }
                    }
                }
            }
        }
        // The second case ignores locale: upsell mode, international countries available and a
        // cart of the MyDeals product type get the same start-over handling.
        if (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.h().upsellMode && ShippingAddressManager.getInstance().hasInternationalCountries()) {
            AppInfo.ProductType productType = AppInfo.getCurrentCartProductType();
            if (productType == AppInfo.ProductType.MyDeals) {
                return new PrisonVerifyCallback() {

                    @Override
                    public final void onStartOver() {
                        if (MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.NORMAL_DEALS) {
                            MyDealsSDKManager.getInstance().resetMyDeals(true);
                            SelfServiceUtil.getInstance().resetCartAndGoHome(cartActivity);
                        } else {
                            SelfServiceUtil.getInstance().returnToStart(cartActivity);
                        }
                    }

                    @Override
                    public final void onNewAddress() {
                    }
                };
            }
        }
        // Reached when neither case matches, including when no deal product passes the type check.
        return null;
    }
}
