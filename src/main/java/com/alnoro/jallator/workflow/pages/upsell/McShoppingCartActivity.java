/*
 * Shows the upsell shopping-cart confirmation screen: it loads the cart, renders item rows and
 * price totals from the server's cart summary, and routes the confirm buttons and menu item into
 * checkout. onCreate binds the views and the optional quantity-picker row. onResume sets Cart's
 * cartTotal to -1 and then syncs a saved cart, fetches one, or reloads. onCartLoaded copies the
 * JSON into cartSummary and rebuilds Cart's upsell flags; it then re-renders, or goes to payment
 * when a checkout is pending and the total has not changed. proceedCheckout and submitOrderAction
 * pick a checkout type from the upsell-type ordinal. Inherited state (cartSummary, checkoutType,
 * checkoutPending, lastCartTotal, upsellTarget) carries a checkout across these asynchronous
 * steps.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import checkout.CheckoutProvider;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import events.CalendarCtaEvent;
import events.EventListener;

import eventbus.EventBus;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.payment.BasePaymentActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummaryItem;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartShippingListUtils;
import com.alnoro.wrenda.commonlibrary.view.LiveText;
import com.zalrolix.common.MDCart;
import com.zalrolix.fpie.R;
import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;

import tracking.FrameCartTracker;

import touch.EditTouchListener;

import account.PasswordResetService;
import account.ThreeDsHelper;

import cartactions.CartSyncCallback;
import cartactions.ItemEditListener;
import cartactions.PromoCodeClickListener;
import cartactions.SignInRequest;

import session.UpsellItemConfigs;
import session.UpsellSession;
import session.UpsellTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import flow.UpsellFlowHelper;

import screen.ViewUtils;

import mydeals.MyDealsNavigator;

import analytics.AnalyticsTracker;

import dealsession.DealsSession;

import picker.QuickPicker;

import org.json.JSONObject;

import imageedit.ImageEditClickListener;

import enums.EnumOrdinals;

import payment.PaymentMethod;

import mcmenu.McDealsManager;
import mcmenu.McTracker;

import mcmask.McMaskManager;

import canvas.DeluxeCanvasManager;

import cartsession.CartSession;

import dynamicitems.DynamicItemManager;

import views.ViewVisibility;

import launcher.AppLauncher;

import helpers.ActionBarHelper;
import helpers.LocaleHelper;

import amplitude.CanvasTracker;

import compat.ContextColors;

/**
 * The public view fields are assigned in onCreate and read later by bindItemRow and
 * applyFrenchLayoutWeights, so row binding and layout-weight changes depend on onCreate having run
 * first.
 */
public class McShoppingCartActivity extends BaseUpsellPaymentActivity {
    public static final int ZERO_VALUE = 0;
    public Button continueButton;
    public TextView captionLabel;
    public TextView shippingLabel;
    public Button submitOrderButton;
    public LiveText titleBanner;
    public TextView upgradeText;
    public TextView priceTotal;
    public TextView depthColumn;
    public TextView sizeColumn;
    public TextView priceHeader;
    public LinearLayout optionsContainer;
    public LinearLayout itemContainer;
    public TextView nameText;
    public TextView addressText;
    public ImageView editImage;
    public RecyclerView additionalShippingList;
    /**
     * Label resources for the option rows of the quantity picker; onCreate's loop stops at index
     * 1, so only the quantity label at index 0 is rendered, and each rendered row's edit listener
     * receives its label id.
     */
    public int[] optionLabelIds = new int[]{
            R.string.TXT_QUANTITY,
            R.string.strSize,
            R.string.strDepth};
    /**
     * Created in onCreateOptionsMenu; onCartLoaded retitles it to the submit-order text when the
     * order is free.
     */
    public MenuItem finalizeMenuItem;
    /**
     * Divider views around the quantity row, made visible only when the quantity picker is enabled
     * and a row is added.
     */
    public View qtyTopView;
    public View qtyBottomView;

    @Override
    public final void refreshCart() {
        // Base-class refresh hook, forwarded to the inherited summary refresh.
        refreshCartSummary();
    }

    /**
     * An empty cart restarts the upsell unless com.dropbox.core.v2.auth.a_2.l() returns true;
     * otherwise the upsell type decides between normal checkout, reload, and card checkout.
     */
    public final void proceedCheckout() {
        if (getCartItemCount() <= 0 && !com.dropbox.core.v2.auth.a_2.l()) {
            UpsellManager.getInstance().startUpsell(this);
        } else {
            // EnumOrdinals.ordinal maps the upsell type to a case; values other than 0, 1 and 2 do
            // nothing.
            switch (EnumOrdinals.ordinal(UpsellManager.getInstance().getUpsellType())) {
                case 0:
                case 1:
                    // Types 0 and 1 mark the cart confirmed, so a later type-2 confirm, a later
                    // sync in submitCartToServer and the button texts in onCreate all see it as
                    // confirmed.
                    checkoutType = CheckoutProvider.Type.NORMAL;
                    UpsellManager.getInstance().cartConfirmed = true;
                    // Grand totals under 0.001 count as free to absorb float rounding: 0.0 goes to
                    // submitFreeOrder, while 0.99 goes to goToPayment.
                    if (cartSummary != null && cartSummary.grandtotal < 0.001f) {
                        submitFreeOrder();
                    } else {
                        goToPayment();
                    }
                    break;
                case 2:
                    // A confirmed cart is reloaded; otherwise checkoutPending is set so the next
                    // onCartLoaded can move on to payment when the total is unchanged.
                    if (UpsellManager.getInstance().cartConfirmed) {
                        reloadCart(true);
                    } else {
                        checkoutPending = true;
                        checkoutType = CheckoutProvider.Type.UPSELL;
                        // Only a credit-card payment method starts checkout here; with other
                        // methods this branch just leaves checkoutPending and the UPSELL type set.
                        if (paymentMethod == PaymentMethod.CREDIT_CARD) {
                            // Masks the stored card number for the checkout call; a null mask is
                            // passed on as an empty string.
                            String maskCC = BasePaymentActivity.formatCardNumber(PasswordResetService.getCCNumber());

                            // Saved before either checkout or the 3DS screen starts, so the
                            // inherited handlers can see which type was in flight.
                            lastCheckoutType = checkoutType;
                            // 3DS is needed only when it is enabled and the manager holds a
                            // non-empty threeDsUrl.
                            boolean url3DSecure = ThreeDsHelper.is3DSEnabled() &&
                                    !TextUtils.isEmpty(UpsellManager.getInstance().threeDsUrl);
                            // US locales skip 3DS even when a 3DS URL is present, and so does any
                            // locale where 3DS is not required.
                            if (LocaleHelper.isUS() || !url3DSecure) {
                                String securityCode = "";

                                // The card path passes method "cc", the masked number, an empty
                                // security code, the remember and policy flags from
                                // PasswordResetService, the inherited paymentToken and the upsell
                                // target.
                                CheckoutProvider.getCheckoutFactory(checkoutType).startCheckout(this,
                                        "cc",
                                        maskCC == null ? "" : maskCC,
                                        securityCode,
                                        "",
                                        PasswordResetService.getRememberForUser(),
                                        false,
                                        paymentToken,
                                        false,
                                        PasswordResetService.isPolicyAccepted(),
                                        upsellTarget,
                                        false);
                            } else {
                                // use 3DS to verify as required
                                show3DSecure(UpsellManager.getInstance().threeDsUrl);
                            }
                        }
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public final void onCartLoaded(JSONObject jsonObj) {
        // Fills the existing cartSummary in place; every later step here reads cartSummary, so
        // this conversion must come first.
        CartSummary.convertResponseToOrderInfo(jsonObj, cartSummary);

        // The banner section of the response; setBannerData looks up the emergency_banner_v2 entry
        // inside it.
        JSONObject banners = jsonObj.optJSONObject("banners_on_shopping_cart");
        titleBanner.setBannerData(banners, "emergency_banner_v2", false);
        titleBanner.setOnLinkClickListener(new com.google.android.material.bottomsheet.a_2(this, 6));


        // Cart's upsell state is rebuilt from scratch on each load. For example, a cell with
        // selectable=true, selected=true, enabled=false becomes setUpsell(key, true, true, true)
        // plus selectUpsell(key), because enabled is passed inverted.
        if (cartSummary.upsellingsArray != null) {
            Cart.getInstance().clearUpsells();
            Cart.getInstance().clearUpsellFlags();
            for (CartSummary.UpSellingCell cell : cartSummary.upsellingsArray) {
                Cart.getInstance().setUpsell(cell.key, cell.selectable, cell.selected, !cell.enabled);
                if (cell.selectable && cell.selected) {
                    Cart.getInstance().selectUpsell(cell.key);
                }
            }
        } else {
            // With no upsell list, upsell state left over from an earlier load is cleared.
            Cart.getInstance().clearUpsells();
            Cart.getInstance().clearUpsellFlags();
        }
        // Runs after Cart's flags are rebuilt so the upsell views reflect this response.
        updateUpSellingViews();
        FrameCartTracker.trackingForFrameCart(cartSummary);
        // A free order relabels the button, the continue button and the menu item;
        // finalizeMenuItem must already exist from onCreateOptionsMenu.
        if (cartSummary != null && cartSummary.grandtotal < 0.001f) {
            // free order. change to Submit Order
            submitOrderButton.setText(R.string.MY_DEALS_SUBMIT_ORDER);
            continueButton.setText(R.string.MY_DEALS_SUBMIT_ORDER);
            finalizeMenuItem.setTitle(R.string.MY_DEALS_SUBMIT_ORDER);
        }

        try {
            // Adds a trailing colon when it is missing: "Shipping" becomes "Shipping:", while
            // "Shipping:" stays as is. An empty name keeps the label text set in onCreate.
            if (jsonObj.has("shipping_name")) {
                String name = jsonObj.optString("shipping_name");
                if (!TextUtils.isEmpty(name)) {
                    if (!name.endsWith(":")) {
                        shippingLabel.setText(name + ":");
                    } else {
                        shippingLabel.setText(name);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //if price not changed
        if ((Double.compare(lastCartTotal, 0d) < 0 && !checkoutPending) || Double.compare(lastCartTotal, Cart.getInstance().cartTotal) == 0) {
            // This branch runs when lastCartTotal is negative with no pending checkout, or when it
            // equals Cart's current total. Example: with lastCartTotal 24.99, cartTotal 24.99 and
            // a checkout pending, it goes to payment; if cartTotal became 29.99, the outer else
            // re-renders instead, so the user sees the new price before paying.
            if (checkoutPending) {
                // The type depends on isUpsellFlow: true gives NORMAL and false gives UPSELL.
                checkoutType = isUpsellFlow ? CheckoutProvider.Type.NORMAL : CheckoutProvider.Type.UPSELL;

                goToPayment();
            } else {
                renderCartItems();

                try {
                    if (jsonObj.has("shipping_text")) {
                        // Shows the shipping upgrade text in its parent row; the French weights
                        // are applied only when that row is visible.
                        upgradeText.setText(jsonObj.optString("shipping_text"));
                        ((View) upgradeText.getParent()).setVisibility(View.VISIBLE);
                        applyFrenchLayoutWeights();
                    } else {
                        ((View) upgradeText.getParent()).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The total changed, so the cart is re-rendered instead of paid; checkoutPending is
            // left as it was for the next load.
            renderCartItems();
            try {
                if (jsonObj.has("shipping_text")) {
                    upgradeText.setText(jsonObj.optString("shipping_text"));
                    ((View) upgradeText.getParent()).setVisibility(View.VISIBLE);
                    applyFrenchLayoutWeights();
                } else {
                    ((View) upgradeText.getParent()).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stored for the price-unchanged comparison on the next onCartLoaded.
        lastCartTotal = Cart.getInstance().cartTotal;
        // Binds the additional shipping options together with their container and arrival-time
        // label.
        ShoppingCartShippingListUtils.bindShippingList(additionalShippingList, cartSummary.shippingList,
                findViewById(R.id.ll_shipping_container),
                findViewById(R.id.lbl_arrive_time), 0);
    }

    @Override
    public final void submitPayment(String paymentToken, JSONObject response) {
        // A free order, with a grand total under 0.001, goes through submitCreditCard with the
        // CREDIT_CARD method instead of a payment request.
        if (cartSummary != null && cartSummary.grandtotal < 0.001f) {
            submitCreditCard(response, paymentToken, PaymentMethod.CREDIT_CARD);
            return;
        }
        // Logged-in users are sent to MyDeals with a SignInRequest after newOrderSuccess is
        // flagged, and this screen finishes; others submit the payment request.
        if (UpsellFlowHelper.getInstance().isLoggedIn()) {
            UpsellSession.getInstance().newOrderSuccess = true;
            MyDealsNavigator.getInstance().open(this, new SignInRequest());
            finish();
        } else {
            submitPaymentRequest(paymentToken, response);
        }
    }

    @Override
    public final void submitCartToServer() {
        // Note and coupon code are reset before the order request is built, so neither comes from
        // an earlier screen.
        String note = "";
        Cart.getInstance().setNote(note);
        String code = "";
        Cart.getInstance().setCouponCode(code);
        Cart.OrderRequest params = Cart.getInstance().buildOrderRequest(upsellTarget);
        // An invalid request sends the user back to the main launcher activity instead of syncing.
        if (params.isValid()) {
            AnalyticsTracker.getsInstance().syncCart(PasswordResetService.getEmail(), params.payload, new CartSyncCallback(this));
            if (isUpsellFlow) {
                if (UpsellManager.getInstance().cartConfirmed) {
                    // Posted through runOnUiThread because proceedCheckout updates views and
                    // starts checkout; it is issued once syncCart returns, without waiting for
                    // CartSyncCallback.
                    runOnUiThread(this::proceedCheckout);
                }
            }
        } else {
            AppLauncher.launchMainLauncherActivity(AppLauncher.getApplication());
        }
    }

    /**
     * French locales widen four summary labels to weight 11. bindItemRow sets three of them to 10,
     * and onCartLoaded calls this after renderCartItems, so weight 11 is the one that remains.
     */
    public final void applyFrenchLayoutWeights() {
        if (LocaleHelper.isFR()) {
            if (shippingLabel != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shippingLabel.getLayoutParams();
                layoutParams.weight = 11;
                shippingLabel.setLayoutParams(layoutParams);
            }
            if (upgradeText != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) upgradeText.getLayoutParams();
                layoutParams.weight = 11;
                upgradeText.setLayoutParams(layoutParams);
            }
            if (captionLabel != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) captionLabel.getLayoutParams();
                layoutParams.weight = 11;
                captionLabel.setLayoutParams(layoutParams);
            }
            if (priceTotal != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) priceTotal.getLayoutParams();
                layoutParams.weight = 11;
                priceTotal.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The calendar target sends an Amplitude click event. A split order restarts the upsell and
     * sets splitOrderStarted; otherwise this falls through to proceedCheckout.
     */
    public final void onFinalizeClicked() {
        if (UpsellTarget.CALENDAR == android.support.v4.media.a_2.i()) {
            CanvasTracker.sendAmplitudeEvent("Calendars.ConfirmPage.CTA.Click");
        }
        if (cartSummary.split_order) {
            splitOrderStarted = true;
            UpsellManager.getInstance().startUpsell(this);
        } else {
            proceedCheckout();
        }

    }

    public boolean splitOrderStarted = false;
    /**
     * Holds one row per item_size_mainkey and is cleared on each render. A later item with the
     * same main key rebinds that row, so for two items keyed "8x10" only the second item's values
     * are shown.
     */
    public HashMap<String, LinearLayout> itemLayoutsByKey = new HashMap<>();

    /**
     * Rebuilds the item rows from cartSummary.items_map, then fills the subtotal, tax, grand
     * total, shipping, discount and credit rows, and finally the promo section.
     */
    public final void renderCartItems() {
        try {
            ViewGroup viewGroup = findViewById(R.id.cart_items_datail);
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
            itemLayoutsByKey.clear();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Keys start in map order and are sorted by item_sort only when the first item is a
        // T-shirt upsell type. An empty map makes keys.get(0) throw, which is caught, so the
        // unsorted (empty) list is used.
        List<String> keys = new ArrayList<>(cartSummary.items_map.keySet());
        try {
            CartSummaryItem item = cartSummary.items_map.get(keys.get(0));
            if (UpsellFlowHelper.isTShirtUpsellType(item.item_size_mainkey)) {
                Collections.sort(keys, new ItemSortComparator());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        for (int index = 0; index < keys.size(); index++) {
            CartSummaryItem item = cartSummary.items_map.get(keys.get(index));
            // Items with a zero or negative count get no row.
            if (item.item_count <= 0) {
                continue;
            }
            // Items that were not upsold are shown only when the upsell type is 1 or the manager
            // has upsell items.
            if (!item.item_upsold) {
                UpsellManager upsellManager = UpsellManager.getInstance();
                if (upsellManager.getUpsellType() != 1 && !upsellManager.hasUpsellItems()) {
                    continue;
                }
            }

            int itemCount = item.item_count;
            String mainKey = item.item_size_mainkey;
            String itemName = item.item_size;
            String depth = item.item_depth;
            String caption = item.item_caption;
            String price;
            // Per-unit price at or below 0.001 is shown as the FREE string; bindItemRow later
            // compares against that same string to pick the red color.
            if (item.item_price_org <= 0.001f) {
                price = getResources().getString(R.string.strFREE);
            } else {
                price = LocaleHelper.getRegionPrice(item.item_price_org);
            }
            String amount;
            if (item.item_amout_org <= 0.001f) {
                amount = getResources().getString(R.string.strFREE);
            } else {
                amount = LocaleHelper.getRegionPrice(item.item_amout_org);
            }
            // A row already built for this main key is rebound in place instead of adding a second
            // row.
            LinearLayout layout = itemLayoutsByKey.get(mainKey);
            if (itemLayoutsByKey.containsKey(mainKey)) {
                if (layout != null) {
                    bindItemRow(layout, itemCount, mainKey, caption, itemName, depth, price, amount);
                }
            } else {
                ViewGroup viewGroup = findViewById(R.id.cart_items_datail);
                LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so it has no layout params until addView gives it the
                // container's defaults; that is why the params are read only after addView and
                // cast to LinearLayout params.
                layout = (LinearLayout) inflate.inflate(R.layout.mcrib_upsell_cart_item_linearlayout_1, null);

                // Depth starts hidden; bindItemRow decides the final depth visibility.
                TextView depthText = layout.findViewById(R.id.lblCommonDepth);
                if (depthText != null) {
                    depthText.setVisibility(View.GONE);
                }

                viewGroup.addView(layout);
                DisplayMetrics metrics = new DisplayMetrics();
                Display display = getWindowManager().getDefaultDisplay();
                display.getMetrics(metrics);
                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) layout.getLayoutParams();

                para.width = ViewGroup.LayoutParams.MATCH_PARENT;
                para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // 15dp side margins converted with screen density; at density 2.0 this gives 30
                // pixels.
                para.leftMargin = para.rightMargin = (int) (1.0f * 15 * metrics.density);
                para.topMargin = (int) getResources().getDimension(R.dimen.shopping_cart_item_margin);
                layout.setLayoutParams(para);

                bindItemRow(layout, itemCount, mainKey, caption, itemName, depth, price, amount);
                itemLayoutsByKey.put(mainKey, layout);
            }
        }
        // sub total
        float subTotal = cartSummary.subtotal;
        // A subtotal at or below 0.0001 shows the "free" string in red; otherwise it shows the
        // region-formatted price in the primary color.
        if (subTotal <= 0.0001f) {
            String str = getResources().getString(R.string.free);
            ((TextView) findViewById(R.id.lblSubtotal)).setText(str);
            ((TextView) findViewById(R.id.lblSubtotal)).setTextColor(ContextColors.getColor(this, R.color.shopping_cart_red_text));
        } else {
            String str = LocaleHelper.getRegionPrice(subTotal);
            ((TextView) findViewById(R.id.lblSubtotal)).setText(str);
            ((TextView) findViewById(R.id.lblSubtotal)).setTextColor(ContextColors.getColor(this, R.color.clr_order_primary_text));
        }

        // The tax row is updated only in US locales; onCreate hides it, so it stays hidden
        // everywhere else. A zero tax hides it, and any other amount shows the formatted value.
        if (LocaleHelper.isUS()) {
            // tax
            if (Float.compare(cartSummary.tax, 0) == 0) {
                findViewById(R.id.lblTaxLinearLayout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.lblTaxLinearLayout).setVisibility(View.VISIBLE);
                String str = LocaleHelper.getRegionPrice(cartSummary.tax);
                ((TextView)findViewById(R.id.lblTax)).setText(str);
            }
        }
        // grandtotal
        String grandtotal = LocaleHelper.getRegionPrice(cartSummary.grandtotal);
        ((TextView)findViewById(R.id.lblGrandtotal)).setText(grandtotal);

        // shipping
        float shipping = cartSummary.shipping;
        // Same free rule as the subtotal: 0.0 shows "free" in red, while 4.99 shows the formatted
        // price.
        if (shipping <= 0.0001f) {
            String str = getResources().getString(R.string.free);
            ((TextView)findViewById(R.id.lblShipping)).setText(str);
            ((TextView)findViewById(R.id.lblShipping)).setTextColor(getResources().getColor(R.color.shopping_cart_red_text));
        } else {
            String str = LocaleHelper.getRegionPrice(shipping);
            ((TextView)findViewById(R.id.lblShipping)).setText(str);
            ((TextView)findViewById(R.id.lblShipping)).setTextColor(ContextColors.getColor(this, R.color.clr_order_primary_text));
        }

        // Discount and credit rows are hidden when the original grand total exceeds the grand
        // total by less than 0.001. For example, 30.00 vs 30.00 hides both, while 30.00 vs 24.00
        // (a 6.00 gap) checks each row on its own.
        if (cartSummary.grandtotolOrg - cartSummary.grandtotal < 0.001f) {
            findViewById(R.id.layout_discount).setVisibility(View.GONE);
            findViewById(R.id.layout_credits).setVisibility(View.GONE);
        } else {
            //discount
            float discount = CartSummary.getDiscount(cartSummary);
            // getDiscount supplies the discount amount; below 0.001 its row is hidden even when
            // credits explain the gap.
            if (discount < 0.001f) {
                findViewById(R.id.layout_discount).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_discount).setVisibility(View.VISIBLE);
                {
                    TextView titleDiscount = findViewById(R.id.titleDiscount);

                    // Any AB-test model for this experiment counts as the variant; the sale title
                    // replaces the default only when the sale value is positive and the title is
                    // non-empty.
                    final FPABTestRepository.ABTestModel model = FPABTestRepository.getABTestModel("select_sizes_sale_experiment");
                    boolean isVariant = model != null;

                    if (titleDiscount != null) {
                        if (isVariant && cartSummary.sale_8x10_discount_value > 0 && !TextUtils.isEmpty(cartSummary.sale_8x10_discount_title)) {
                            titleDiscount.setText(cartSummary.sale_8x10_discount_title);
                        } else {
                            titleDiscount.setText(R.string.TXT_DISCOUNTS);
                        }
                    }
                }
                // The value is set through a Handler bound to this thread's looper, so it is
                // applied after the current message finishes rather than immediately.
                Handler handler = new Handler();
                handler.post(() -> {
                    String value = "-" + LocaleHelper.getRegionPrice(discount);
                    ((TextView)findViewById(R.id.lblDiscounttotal)).setText(value);
                });
            }
            //credits discount
            final float stored_credits_discount = cartSummary.stored_credits_discount;
            // Store credits use the same 0.001 threshold and are shown as a negative amount, e.g.
            // 5.00 becomes "-" followed by the formatted 5.00.
            if (stored_credits_discount < 0.001f) {
                findViewById(R.id.layout_credits).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_credits).setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.post(() -> {
                    String value = "-" + LocaleHelper.getRegionPrice(stored_credits_discount);
                    ((TextView)findViewById(R.id.lblCreditstotal)).setText(value);
                });
            }
        }

        // Runs last so the promo section is refreshed after the totals.
        updatePromoSection();
    }

    /**
     * The calendar target posts a CalendarCtaEvent to EventBus.listener when one is registered.
     * Split orders restart the upsell; other orders go to the checkout switch or to
     * onFinalizeClicked.
     */
    public final void submitOrderAction() {
        if (UpsellTarget.CALENDAR == android.support.v4.media.a_2.i()) {
            CalendarCtaEvent event = new CalendarCtaEvent();
            EventListener listener = EventBus.listener;
            if (listener != null) {
                listener.onEvent(event);
            }
        }
        if (cartSummary.split_order) {
            splitOrderStarted = true;
            UpsellManager.getInstance().startUpsell(this);
        } else {
            // Only logged-in users with more than one saved item use this switch; everyone else
            // goes through onFinalizeClicked, which rechecks split_order and then calls
            // proceedCheckout.
            if (UpsellFlowHelper.getInstance().isLoggedIn() && UpsellFlowHelper.getInstance().getSavedItems().size() > 1) {
                switch (EnumOrdinals.ordinal(UpsellManager.getInstance().getUpsellType())) {
                    case 0:
                    case 1:
                        checkoutType = CheckoutProvider.Type.NORMAL;
                        UpsellManager.getInstance().cartConfirmed = true;
                        if (cartSummary != null && cartSummary.grandtotal < 0.001f) {
                            submitFreeOrder();
                        } else {
                            goToPayment();
                        }
                        break;
                    case 2:
                        if (UpsellManager.getInstance().cartConfirmed) {
                            reloadCart(true);
                        } else {
                            checkoutPending = true;
                            // Unlike proceedCheckout, an unconfirmed type-2 cart here starts a
                            // cart update with UPDATE_CART instead of a card checkout.
                            checkoutType = CheckoutProvider.Type.UPDATE_CART;
                            startUpdateCart(false);
                        }
                    default:
                        break;
                }
            } else {
                onFinalizeClicked();
            }
        }
    }

    /**
     * Compares items_map keys by their item's item_sort: a larger sort number orders later, and
     * any other pair returns -1.
     */
    public final class ItemSortComparator implements Comparator {
        @Override
        public final int compare(Object arg0, Object arg1) {
            CartSummaryItem item0 = McShoppingCartActivity.this.cartSummary.items_map.get((String) arg0);
            CartSummaryItem item1 = McShoppingCartActivity.this.cartSummary.items_map.get((String) arg1);
            if (item0.item_sort > item1.item_sort) {
                return 1;  //larger sort number is bigger.
            } else {
                return -1;
            }
        }
    }

    /**
     * Fills one item row and also toggles the shared size and depth column headers, so the headers
     * end up matching the last row bound.
     */
    public final void bindItemRow(LinearLayout row, int itemCount, String mainKey, String caption, String itemName, String depth, String price, String amount) {
        TextView count = row.findViewById(R.id.lbCommonCount);
        if (count != null) {
            count.setText(String.valueOf(itemCount));
        }
        TextView itemTitle = row.findViewById(R.id.lblCommonSizeTitle);
        if (itemTitle != null) {
            itemTitle.setText(caption);
            // Easel items in the DE, AT, FR, IT and ES locales get a 10dp title.
            if (MDProductFactory.isEasel(mainKey) && (LocaleHelper.isDE() || LocaleHelper.isAT() || LocaleHelper.isFR() ||
                    LocaleHelper.isIT() || LocaleHelper.isES())) {
                itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            }
        }
        // Size is hidden when the summary came from "mcmask" or when MDCart reports sizes hidden.
        boolean secFlagPosHideSize = TextUtils.equals("mcmask", cartSummary.from);
        secFlagPosHideSize = MDCart.getInstance().isSizeHidden() || secFlagPosHideSize;

        TextView sizeText = (TextView) row.findViewById(R.id.lblCommonSize);
        if (TextUtils.isEmpty(itemName) || secFlagPosHideSize) {
            sizeText.setVisibility(View.GONE);
            sizeColumn.setVisibility(View.GONE);
        } else {
            sizeText.setVisibility(View.VISIBLE);
            sizeColumn.setVisibility(View.VISIBLE);
            sizeText.setText(itemName);
        }
        TextView depthText = row.findViewById(R.id.lblCommonDepth);
        if (TextUtils.isEmpty(depth)) {
            depthText.setVisibility(View.GONE);
            depthColumn.setVisibility(View.GONE);
        } else {
            depthText.setVisibility(View.VISIBLE);
            depthColumn.setVisibility(View.VISIBLE);
            depthText.setText(depth);
        }
        // French locales hide the depth value whether or not a depth exists, while the depth
        // header keeps the state set just above.
        if (LocaleHelper.isFR()) {
            depthText.setVisibility(View.GONE);
        }

        TextView priceView = row.findViewById(R.id.lblCommonPrice);
        if (priceView != null) {
            priceView.setText(price);
            //if free.
            if (price.compareToIgnoreCase(getResources().getString(R.string.strFREE)) == 0) {
                priceView.setTextColor(getResources().getColor(R.color.shopping_cart_red_text));
            } else {
                priceView.setTextColor(getResources().getColor(R.color.clr_order_primary_text));
            }
            // French locales right-align the price and set three summary labels to weight 10;
            // applyFrenchLayoutWeights later raises them to 11.
            if (LocaleHelper.isFR()) {
                depthText.setVisibility(View.GONE);
                priceView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) captionLabel.getLayoutParams();
                layoutParams1.weight = 10;
                captionLabel.setLayoutParams(layoutParams1);

                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) shippingLabel.getLayoutParams();
                layoutParams2.weight = 10;
                shippingLabel.setLayoutParams(layoutParams2);

                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) priceTotal.getLayoutParams();
                layoutParams3.weight = 10;
                priceTotal.setLayoutParams(layoutParams3);
            }
        }
        // When both size and depth are hidden, the depth parent and itemContainer get weight 6,
        // and the price and its header get weight 2, so the name and price take the freed space. A
        // later row does not undo these weights.
        if (depthText.getVisibility() == View.GONE && sizeText.getVisibility() == View.GONE) {
            ViewGroup depthParent = (ViewGroup) depthText.getParent();
            if (depthParent != null) {
                setLayoutWeight(6, depthParent);
                setLayoutWeight(6, itemContainer);
            }
            if (priceView != null) {
                setLayoutWeight(2, priceView);
                setLayoutWeight(2, priceHeader);
            }
        }

        TextView amountView = row.findViewById(R.id.lblCommonAmount);
        if (amountView != null) {
            amountView.setText(amount);
            //if free, change color to red.
            if (price.compareToIgnoreCase(getResources().getString(R.string.strFREE)) == 0) {
                amountView.setTextColor(getResources().getColor(R.color.shopping_cart_red_text));
            } else {
                amountView.setTextColor(getResources().getColor(R.color.clr_order_primary_text));
            }
        }

        // Makes each direct TextView child focusable so accessibility navigation can stop on it.
        int childCount = row.getChildCount();
        for (int pos = 0; pos < childCount; pos++) {
            View childView = row.getChildAt(pos);
            if (childView instanceof TextView) {
                childView.setFocusable(true);
            }
        }

        // add the content description
        count.setContentDescription(LocaleHelper.getString(R.string.TXT_QUANTITY) + ":" + count.getText());
        itemTitle.setContentDescription(LocaleHelper.getString(R.string.TXT_ITEM) + ":" + itemTitle.getText());
        priceView.setContentDescription(LocaleHelper.getString(R.string.strPrice) + ":" + priceView.getText());
        amountView.setContentDescription(LocaleHelper.getString(R.string.strAmount) + ":" + amountView.getText());

        // A rebound row is shown again in case it had been hidden.
        row.setVisibility(View.VISIBLE);

    }

    /**
     * Changes the weight only when the view sits in a LinearLayout; with any other params the call
     * does nothing.
     */
    public static void setLayoutWeight(final int weight, View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).weight = weight;
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void onBackPressed() {
        // In the MyDeals flow, login is shown when android.support.v4.media.b_2.r() is true and,
        // if deals are enabled, the model's loop flag is also set (a missing model counts as set);
        // otherwise the flow is reset. Back then continues in every case.
        if (MyDealsNavigator.getInstance().isMyDealsFlow()) {
            boolean showBc;
            if (DealsSession.INSTANCE.isDealsEnabled()) {
                McActivityModel model = McDealsManager.getInstance().getModel(null);
                boolean showBCLoop = model == null || model.getShowMyDealBCLoop();
                showBc = android.support.v4.media.b_2.r() && showBCLoop;

            } else {

                showBc = android.support.v4.media.b_2.r();
            }
            if (showBc) {
                UpsellFlowHelper.getInstance().pendingSignIn = true;

                UpsellFlowHelper.getInstance().showLogin(this, false);
            } else {
                UpsellFlowHelper.getInstance().resetFlow();
            }
        }

        MyDealsNavigator.getInstance().clearContinueShopping();

        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcrib_upsell_shoppingcard);

        // Two finalize-order events are tracked: a fixed "dynamic_finalize_order", and one that
        // names the mask, deluxe-canvas or default flow, where the mask flow takes precedence.
        McTracker.trackMcMenuFinalizeOrder("dynamic_finalize_order");
        ActionBarHelper.CommonSetActionbarIcon(this);
        getSupportActionBar().p(true);
        getSupportActionBar().s(true);

        setTitle(R.string.TITLE_UPSELL_SHOPPING_CART);

        McTracker.ampTrackMcMenuConfirmView();

        McTracker.trackMcMenuFinalizeOrder(McMaskManager.getInstance().isMcMaskFlow() ? "mcmask_finalize_order"
                : DeluxeCanvasManager.getInstance().isDeluxeCanvasFlow() ? "deluxe_canvas_finalize_order" : "finalize_order");

        optionsContainer = (LinearLayout) findViewById(R.id.LinearLayout_options_container);
        itemContainer = (LinearLayout) findViewById(R.id.item_container);
        depthColumn = (TextView) findViewById(R.id.TextView_Depth_column);
        sizeColumn = (TextView) findViewById(R.id.TextView_Size_column);
        priceHeader = (TextView) findViewById(R.id.header_price);
        continueButton = (Button) findViewById(R.id.btnContinue);
        captionLabel = (TextView) findViewById(R.id.textView);
        TextView subTotal = (TextView) findViewById(R.id.lblSubtotal);
        priceTotal = (TextView) findViewById(R.id.TextView_price_total);
        continueButton.setOnClickListener(v -> {
            proceedCheckout();
        });
        submitOrderButton = (Button) findViewById(R.id.btnSubmitOrder);
        submitOrderButton.setOnClickListener(view -> submitOrderAction());
        titleBanner = findViewById(R.id.shoppingCartTitleBanner);
        qtyTopView = findViewById(R.id.view_qty_top);
        qtyBottomView = findViewById(R.id.view_qty_bottom);
        // The button text becomes continue when the cart is confirmed, the upsell type is 1, or
        // upsell items exist; otherwise the layout's own text stays.
        if (UpsellManager.getInstance().cartConfirmed ||
                UpsellManager.getInstance().getUpsellType() == 1) {
            submitOrderButton.setText(R.string.commmon_continue);
            continueButton.setText(R.string.commmon_continue);
        } else if (UpsellManager.getInstance().hasUpsellItems()) {
            submitOrderButton.setText(R.string.commmon_continue);
            continueButton.setText(R.string.commmon_continue);
        }
        shippingLabel = (TextView) findViewById(R.id.lblshippinghandle);
        upgradeText = (TextView) findViewById(R.id.orderconfirm_txtUpgrade);

        LinearLayout shoppingTopLayout = findViewById(R.id.shopping_cart_top_layout);
        shoppingTopLayout.setVisibility(View.VISIBLE);
        LinearLayout taxLinearLayout = findViewById(R.id.lblTaxLinearLayout);
        taxLinearLayout.setVisibility(View.GONE);

        // UK and IE locales use their own shipping label string.
        if (LocaleHelper.isUK() || LocaleHelper.isIE()) {
            String free = getResources().getString(R.string.strUKShingping);
            TextView shipping = findViewById(R.id.lblshippinghandle);
            shipping.setText(free);
        } else {
            String free = getResources().getString(R.string.strShipping);
            TextView shipping = findViewById(R.id.lblshippinghandle);
            shipping.setText(free);
        }

        // Exactly one confirm button is visible: continue when logged out, submit order when
        // logged in.
        if (!UpsellFlowHelper.getInstance().isLoggedIn()) {
            continueButton.setVisibility(View.VISIBLE);
            submitOrderButton.setVisibility(View.GONE);
        } else {
            continueButton.setVisibility(View.GONE);
            submitOrderButton.setVisibility(View.VISIBLE);
        }

        LinearLayout upsellLayout = findViewById(R.id.upsellLayout);

        upgradeText.getCurrentTextColor();
        nameText = (TextView)findViewById(R.id.text_name);
        addressText = (TextView)findViewById(R.id.text_address);
        editImage = (ImageView)findViewById(R.id.image_edit);
        editImage.setOnClickListener(new ImageEditClickListener(this, 3));

        additionalShippingList = findViewById(R.id.rv_additional_shipping);

        editImage.setOnTouchListener(new EditTouchListener(this, 1));

        // quantity picker is shown only when the shopping cart picker option is enabled
        QuickPicker picker;
        QuickPicker.Option qtyOption;
        // The picker counts as enabled only when the config exists, a "shopping_cart" picker
        // exists, and its "qty_picker_shopping_cart" option is enabled; the short-circuit stops at
        // the first null.
        boolean quantityPickerShopping = CartSession.getInstance().getConfig() != null
                && (picker = CartSession.getInstance().getPicker("shopping_cart")) != null
                && (qtyOption = picker.options.get("qty_picker_shopping_cart")) != null
                && qtyOption.enabled;
        // Without the picker, a 24dp spacer replaces the quantity row and both dividers are
        // hidden.
        if (!quantityPickerShopping) {
            TextView gapView = new TextView(this);
            optionsContainer.addView(gapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dipToPixels(24));
            ViewVisibility.makeViewsGone(qtyTopView, qtyBottomView);
        } else {
            // Without a config for the current product, nothing is added to the options container.
            UpsellItemConfigs.Config itemConfig = UpsellItemConfigs.getInstance().getConfig(CartSession.getInstance().productId);
            if (itemConfig != null) {
                for (int i = 0; i < optionLabelIds.length; i++) {
                    View itemView = LayoutInflater.from(this).inflate(R.layout.layout_item_in_shopping_card, null);
                    // The loop stops at index 1, so only the quantity row is built; it has its top
                    // gray line hidden.
                    if (i == 0) {
                        itemView.findViewById(R.id.View_line_gray).setVisibility(View.GONE);
                    } else {
                        break;
                    }

                    TextView tvItemName = (TextView) itemView.findViewById(R.id.TextView_item_name);
                    tvItemName.setText(LocaleHelper.getString(optionLabelIds[i]));
                    if (i == 0) {
                        // The quantity comes from the dynamic item's current selection when one
                        // exists for the item key; otherwise it comes from the session quantities
                        // for the product id.
                        DynamicItem dynamicItem = DynamicItemManager.getInstance().getItem(CartSession.getInstance().itemKey);
                        int dynamicItemCount;
                        if (dynamicItem != null) {
                            dynamicItemCount = dynamicItem.getQuantity(dynamicItem.selection);
                        } else {
                            dynamicItemCount = UpsellSession.getInstance().getQuantities().getQuantity(itemConfig.productId);
                        }
                        ((TextView) itemView.findViewById(R.id.TextView_item_content)).setText(String.valueOf(dynamicItemCount));
                    }
                    if (i == optionLabelIds.length - 1) {
                        itemView.findViewById(R.id.View_line_gray).setVisibility(View.GONE);
                    }
                    final int optionLabelId = optionLabelIds[i];
                    TextView optionValue = (TextView) itemView.findViewById(R.id.TextView_item_content);
                    itemView.findViewById(R.id.TextView_edit).setOnClickListener(new ItemEditListener(this, optionLabelId,
                            0, optionValue));
                    ViewVisibility.makeViewsVisible(qtyTopView, qtyBottomView);
                    optionsContainer.addView(itemView);
                }
            }
        }

        // Both column headers start hidden; bindItemRow shows them when a row has a size or a
        // depth.
        depthColumn.setVisibility(View.GONE);
        sizeColumn.setVisibility(View.GONE);

        // Inherited promo views are bound here so the promo refresh at the end of renderCartItems
        // can fill them.
        promoContainer = (ViewGroup) findViewById(R.id.container_promo_code);
        promoInfoText = (TextView) findViewById(R.id.text_promo_code_info);
        promoCodeText = (TextView) findViewById(R.id.text_promo_code);
        promoCodeText.getPaint().setAntiAlias(true);
        if (promoCodeText != null) {
            promoCodeText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            promoCodeText.getPaint().setAntiAlias(true);
            promoCodeText.setOnClickListener(new PromoCodeClickListener(this));
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        int actionResId;
        if (LocaleHelper.isFR()) {
            actionResId = R.string.commmon_continue;
        } else {
            actionResId = R.string.TXT_NEXT;
        }
        if (!UpsellFlowHelper.getInstance().isLoggedIn()) {
            if (!UpsellManager.getInstance().cartConfirmed &&
                    UpsellManager.getInstance().getUpsellType() != 1) {
                actionResId = R.string.MY_DEALS_SUBMIT_ORDER;
            }
            // Logged-out users get an item with id TXT_FINALIZE_ORDER, which leads to
            // onFinalizeClicked.
            MenuItem item = menu.add(Menu.NONE, R.string.TXT_FINALIZE_ORDER, Menu.NONE, actionResId);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            finalizeMenuItem = item;
        } else {
            if (!UpsellManager.getInstance().cartConfirmed &&
                    UpsellManager.getInstance().getUpsellType() != 1) {
                actionResId = R.string.MY_DEALS_SUBMIT_ORDER;
            }
            // Logged-in users get an item with id MY_DEALS_SUBMIT_ORDER, which leads to
            // submitOrderAction.
            MenuItem item = menu.add(Menu.NONE, R.string.MY_DEALS_SUBMIT_ORDER, Menu.NONE, actionResId);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            finalizeMenuItem = item;
        }

        return true;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.string.TXT_FINALIZE_ORDER) {
            onFinalizeClicked();
        } else if (item.getItemId() == R.string.MY_DEALS_SUBMIT_ORDER) {
            submitOrderAction();
        }

        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();

        //reset cart total to -1.
        Cart.getInstance().cartTotal = -1.0;
        if (upsellTarget != null && upsellTarget == UpsellTarget.TILE) {
            if (Cart.getInstance().hasSavedCart) {
                // cart exists already, so sync cart directly.
                onCartError();
                submitCartToServer();
            } else {
                // A fetched cart goes to handleCartResponse, and a failed fetch goes to
                // onCartError.
                UpsellManager.getInstance().fetchCart(new UpsellManager.Listener() {
                    @Override
                    public final void onLoaded(JSONObject ret) {
                        handleCartResponse(ret);
                    }

                    @Override
                    public final void onError() {
                        onCartError();
                    }
                });
            }
        } else if (!cartLoaded) {
            //fetch cart
            reloadCart(false);
        }

        // Builds the display name from first name, last name and inmate, adding the inmate only
        // when the trimmed last name does not already end with it. For example, first "F", last
        // "L", inmate "X" gives "F L X", while last "L X" also gives "F L X".
        ShippingAddress address = Cart.getInstance().shippingAddress;
        if (address != null) {
            String newAddress = "";

            if (address.firstName != null) {
                newAddress += address.firstName;
            }

            if (address.lastName != null) {
                newAddress += " ";
                newAddress += address.lastName;
            }

            if (address.inmate != null) {
                if (address.lastName != null) {
                    if (!address.lastName.trim().endsWith(address.inmate)) {
                        newAddress += " ";
                        newAddress += address.inmate;
                    }
                } else {
                    newAddress += " ";
                    newAddress += address.inmate;
                }
            }

            // Trimming drops the leading space left when firstName is null but later parts were
            // added.
            newAddress = newAddress.trim();

            nameText.setText(newAddress);
            String addressString = address.toOneLineAddressString();
            addressText.setText(addressString);
        }
    }
}
