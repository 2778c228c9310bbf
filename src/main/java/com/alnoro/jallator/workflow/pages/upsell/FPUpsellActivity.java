/*
 * Runs a post-order upsell screen that hosts a gift-box fragment for gift-box upsells, drives a
 * checkout button, and sends the user on to payment, sign-in, address selection or order
 * confirmation. onCreate reads the product type, previous order response and cart summary from the
 * launching intent unless pendingUpdate is set. It then lays out the button and fragment, may show
 * a confirmation dialog, and schedules a timer that closes the upsell once an 18-minute deadline
 * passes. That deadline goes into the saved instance state so a recreated activity keeps it. The
 * shared Timer is cancelled on destroy, on refreshPrices and when proceeding to the order.
 * refreshPrices picks the next step from pendingUpdate, skipUpsell, the manager's pendingFlag and
 * the order type.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.workflow.pages.home.ResotreOrderManager;
import com.alnoro.jallator.workflow.pages.login.SignInActivity;
import com.alnoro.jallator.workflow.pages.payment.sub.ProductCheckoutManager;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_UI_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.product.GiftBoxFragment;

import java.io.Serializable;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the upsell manager's listener for the no-upsell request and for add and remove events,
 * so callbacks from those managers land on this instance.
 */
public class FPUpsellActivity extends BaseUpsellPaymentActivity implements UpsellManager.INoUpsellRequestListener, MDUpsellManager.IUpsellAddAndRemoveListener, IBaseUpsell {
    public static final int DEFAULT_CODE2 = 0;
    /**
     * gift box
     */
    public GiftBoxFragment giftBoxFragment;
    public Button checkoutButton;
    /**
     * One Timer per activity instance. java.util.Timer cannot be rescheduled after cancel() and
     * throws IllegalStateException, so once any cancel path has run, this instance's timeout is
     * gone for good.
     */
    public final Timer t = new Timer();
    /**
     * Wall-clock deadline in milliseconds for the timeout. Zero means not yet set, which lets a
     * value restored in onCreate win over a freshly computed one.
     */
    public long timeOutTimeStamp = 0;


    @Override
    public final void onUpsellClosed() {

    }

    @Override
    public final void onAdded() {

    }


    /**
     * Enables the checkout button in white only while a size is still selected after a removal;
     * otherwise it is disabled and greyed with the disabled radio colour.
     */
    @Override
    public final void onRemoved(boolean isSizeSelected) {
        // Skips the update when the button has not been looked up yet, since it is assigned only
        // in onCreate.
        if (checkoutButton != null) {
            if (isSizeSelected) {
                checkoutButton.setEnabled(true);
                checkoutButton.setTextColor(Color.WHITE);
            } else {
                checkoutButton.setEnabled(false);
                checkoutButton.setTextColor(ContextCompat.getColor(this, R.color.radio_button_disable_color));
            }
        }
    }

    /**
     * Copies the JSON price response into cartSummary before switching to UPSELL checkout, so the
     * payment screen opened next sees the updated totals. The progress indicator is dismissed
     * last.
     */
    @Override
    public final void onUpsellRequired(JSONObject productPriceCart) {
        CartSummary.convertResponseToOrderInfo(productPriceCart, cartSummary);
        this.checkoutType = ProductCheckoutManager.CHECKOUT.UPSELL;
        openPaymentScreen();
        dismissProgressSafely();
    }


    @Override
    public final void onUpsellAccepted() {
    }

    /**
     * Cancels the timer after moving on to confirmation, so the repeating timeout cannot call
     * closeUpsell after the order has gone through.
     */
    @Override
    public final void proceedToOrder(String orderId, JSONObject orderInfo) {

        goToOrderConfirm(orderId, orderInfo);
        t.cancel();
        Log.d("==================", "timer.cancel");
    }

    @Override
    public final void onSizeSelected(SizeF selectedSize) {

    }

    /**
     * Closes the upsell and hands over the timer. Both the timeout task and the Yes button of the
     * cancel dialog end here.
     */
    @Override
    public final void showError() {
        this.closeUpsell(t);
    }


    /**
     * The gift box fragment is created here rather than restored, so results are forwarded to it
     * by hand after the base class has handled them.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != this.giftBoxFragment) {
            this.giftBoxFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * For any type outside this list, back shows the "are you sure" cancel dialog. For listed
     * types, back does nothing in this method.
     */
    @Override
    public final void onBackPressedV2() {
        // ask before cancelling, except for these product types
        if (this.upsellType != MD_UPSELL_TYPE.TSHIRT
                && upsellType != MD_UPSELL_TYPE.PLATE
                && upsellType != MD_UPSELL_TYPE.CANVAS_SHIP
                && upsellType != MD_UPSELL_TYPE.EASEL
                && upsellType != MD_UPSELL_TYPE.WALLFRAME
                && upsellType != MD_UPSELL_TYPE.POSTER
                && upsellType != MD_UPSELL_TYPE.ACRYLIC
                && upsellType != MD_UPSELL_TYPE.ORNAMENT
                && upsellType != MD_UPSELL_TYPE.WOODENHEART
                && upsellType != MD_UPSELL_TYPE.PHOTOBUNDLE
                && upsellType != MD_UPSELL_TYPE.GROCERY
                && upsellType != MD_UPSELL_TYPE.PUZZLE
                && upsellType != MD_UPSELL_TYPE.MAGNET
                && upsellType != MD_UPSELL_TYPE.MASK
                && upsellType != MD_UPSELL_TYPE.POPSOCKET
                && upsellType != MD_UPSELL_TYPE.TOTE
                && upsellType != MD_UPSELL_TYPE.TILE) {
            this.onPaymentComplete();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        // set up checkout type
        MDUpsellManager.getInstance().getProductList();
        // A non-empty product list means items are already in the cart, so checkout updates the
        // cart; otherwise it runs as a plain upsell.
        if (!MDUpsellManager.getInstance().getProductList().isEmpty()) {
            checkoutType = ProductCheckoutManager.CHECKOUT.UPDATE_CART;
        } else {
            checkoutType = ProductCheckoutManager.CHECKOUT.UPSELL;
        }
        // When not pendingUpdate, intent extras are read in order. If any step throws, such as a
        // missing or malformed orderInfo, the exception is logged and the later reads are skipped:
        // upsellType may already be set, while cartSummary is left as it was.
        if (!pendingUpdate) {
            try {
                Serializable se = getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT");
                if (se != null)
                    upsellType = (MD_UPSELL_TYPE) se;

                String orderInfo = getIntent().getStringExtra("orderInfo");
                lastResponse = new JSONObject(orderInfo);
                originalOrderId = lastResponse.getJSONObject("orderInfo").getString("orderID");
                if (getIntent().hasExtra("OrderSummary")) {
                    cartSummary = (CartSummary) getIntent().getSerializableExtra("OrderSummary");

                }
            } catch (Exception e) {
                LoggerUtil.logException("exception", e);
            }
        }
        // Falls back to the manager's current order id when the intent gave none or parsing
        // failed.
        if (TextUtils.isEmpty(originalOrderId)) {
            originalOrderId = UpsellManager.getInstance().currentOrderId;
        }

        setContentView(R.layout.fp_activity_upsell);
        setmToolbar(R.id.editor_actionbar);
        checkoutButton = findViewById(R.id.editor_save_button);
        // A pending update always shows Checkout. Otherwise the label is Submit Order only when
        // the current deals product uses the finalize-hidden UI type.
        if (pendingUpdate) {
            checkoutButton.setText(R.string.TXT_CHECKOUT);
        } else {
            if (MyDealsSDKManager.getInstance().getCurrentProductInfo() != null) {
                if (MyDealsSDKManager.getInstance().getCurrentProductInfo().uiType == MD_UPSELL_UI_TYPE.UIFinalizeHidden) {
                    checkoutButton.setText(R.string.MY_DEALS_SUBMIT_ORDER);
                } else {
                    checkoutButton.setText(R.string.TXT_CHECKOUT);
                }
            } else {
                checkoutButton.setText(R.string.TXT_CHECKOUT);
            }
        }
        checkoutButton.setOnClickListener(new ViewClickHandler(this, 0));
        // Only gift box upsells create a fragment and hide the toolbar. For other types the
        // fragment stays null and the transaction below adds nothing.
        if (this.upsellType == MD_UPSELL_TYPE.GIFTBOX) {
            this.getmToolbar().setVisibility(View.GONE);
            // gift box
            this.giftBoxFragment = new GiftBoxFragment();
        }
        // Marks a pending update for the fragment via its arguments. This must run before the
        // fragment is attached by the transaction below.
        if (pendingUpdate) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            Bundle bundle = new Bundle();
            bundle.putBoolean("INTENT_PARAM_FROM_MYDEALS", pendingUpdate);
            if (giftBoxFragment != null) {
                giftBoxFragment.setArguments(bundle);
            }
        }
        // Photo bundles turn the home/up arrow off, overriding the pending-update setting above.
        if (this.upsellType == MD_UPSELL_TYPE.PHOTOBUNDLE) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        // gift box
        GiftBoxFragment fragment = giftBoxFragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A fragment that is already added is shown; otherwise it is placed into layout_product.
        if (fragment != null && fragment.isAdded()) {
            ft.show(fragment);
        } else if (fragment != null) {
            ft.replace(R.id.layout_product, fragment, null);
        }
        // If commit() throws IllegalStateException, commitAllowingStateLoss() is used instead.
        try {
            ft.commit();
        } catch (IllegalStateException e) {
            ft.commitAllowingStateLoss();
        }
        ResotreOrderManager.setCheckoutClicked(true);
        // Restores the deadline saved in onSaveInstanceState, so recreating the activity, for
        // example on rotation, does not restart the 18 minutes.
        if (savedInstanceState != null) {
            Log.d("UpsellActivity", "onCreate--->savedInstanceState != null");
            final String TIME_OUT_STAMP = "TimeOutTimeStamp";
            if (savedInstanceState.containsKey(TIME_OUT_STAMP)) {
                timeOutTimeStamp = savedInstanceState.getLong(TIME_OUT_STAMP);
            }
        }

        // Flags the upsell as launched in the manager, which other screens can read.
        UpsellManager.setUpsellLaunched(true);
        // ask for confirmation, except for these product types
        if (!pendingUpdate
                && upsellType != MD_UPSELL_TYPE.TSHIRT
                && upsellType != MD_UPSELL_TYPE.PLATE
                && upsellType != MD_UPSELL_TYPE.WALLFRAME
                && upsellType != MD_UPSELL_TYPE.POSTER
                && upsellType != MD_UPSELL_TYPE.EASEL
                && upsellType != MD_UPSELL_TYPE.CANVAS_SHIP
                && upsellType != MD_UPSELL_TYPE.ACRYLIC
                && upsellType != MD_UPSELL_TYPE.ORNAMENT
                && upsellType != MD_UPSELL_TYPE.GROCERY
                && upsellType != MD_UPSELL_TYPE.PUZZLE
                && upsellType != MD_UPSELL_TYPE.MAGNET
                && upsellType != MD_UPSELL_TYPE.WOODENHEART
                && upsellType != MD_UPSELL_TYPE.PHOTOBUNDLE
                && upsellType != MD_UPSELL_TYPE.MASK
                && upsellType != MD_UPSELL_TYPE.POPSOCKET
                && upsellType != MD_UPSELL_TYPE.TOTE
                && upsellType != MD_UPSELL_TYPE.TILE) {
            // onCreate already runs on the UI thread, so runOnUiThread runs the dialog call at
            // once rather than queueing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UpsellManager.showConfirmationDlg(FPUpsellActivity.this);
                }
            });
        }
        if (!pendingUpdate) {
            Log.d("==================", "product:" + this.upsellType.toString());
            // time out the upsell after 18 minutes, then repeat every 30 seconds
            if (MDUpsellManager.requiresTimeout(MDUpsellManager.getInstance().currentProduct)) {
                // Example: at now = T the deadline becomes T + 1,080,000 ms (18 × 60 × 1000). It
                // is kept as is when already restored.
                if (timeOutTimeStamp == 0) {
                    timeOutTimeStamp = System.currentTimeMillis() + 1000 * 60 * 18;
                }
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        Log.d("==================", "refuseUpsell:");
                        // Runs on the Timer's own background thread, not the UI thread.
                        showError();
                    }
                };
                Date firstFireTime;
                // A deadline already past, such as one restored after 20 minutes, fires at once.
                // Otherwise the first run is at the deadline. After that the task repeats every
                // 30,000 ms until the timer is cancelled.
                if (timeOutTimeStamp < System.currentTimeMillis()) {
                    firstFireTime = new Date();
                } else {
                    firstFireTime = new Date(timeOutTimeStamp);
                }
                t.schedule(tt, firstFireTime, 1000 * 30);
            }
        }
        stopOnCreateTrace();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the repeating timeout so it cannot fire against a destroyed activity.
        t.cancel();
        Log.d("==================", "timer.cancel");
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent. onCreate does not run again, so extras from the new
        // intent are not read here.
        this.setIntent(intent);
    }

    /**
     * The home item acts like back. The other ids are compared against string resource ids and
     * trigger refreshPrices. Returning true consumes every item, including unmatched ones.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            this.onBackPressedV2();
        } else if (item.getItemId() == R.string.TXT_FINALIZE_ORDER ||
                item.getItemId() == R.string.TXT_CHECKOUT ||
                item.getItemId() == R.string.TXT_FEEDBACKQUESTION_SUBMIT) {
            this.refreshPrices();
        }
        return true;
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the deadline under the same key onCreate reads back.
        outState.putLong("TimeOutTimeStamp", timeOutTimeStamp);
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }


    /**
     * Shows a Yes/No cancel dialog. Yes removes this type's upsell sizes from the cart, when a
     * type is known, and then closes via showError; No only dismisses. Any exception while
     * building or showing the dialog is logged.
     */
    @Override
    public final void onPaymentComplete() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.TXT_ARE_YOU_SURE);
            builder.setMessage(R.string.DLG_TEXT_CANCEL_UPSELL);
            builder.setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (upsellType != null)
                        Cart.getInstance().removeUpsellSizes(upsellType);
                    showError();
                }
            })
                    .setNegativeButton(R.string.TXT_NO, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
    }

    /**
     * Picks the next checkout step. Outside a pending update only GIFTBOX is handled; during a
     * pending update the order state and flags decide.
     */
    @Override
    public final void refreshPrices() {

        // The timeout is cancelled first so it cannot close the screen while the next step runs.
        // The field is final and always set, so the null check never fails.
        if (t != null) {
            t.cancel();
        }
        if (!pendingUpdate) {
            // For non-gift-box types without a pending update, nothing happens beyond cancelling
            // the timer.
            if (this.upsellType == MD_UPSELL_TYPE.GIFTBOX) {
                // Skipping switches to NORMAL checkout and sets pendingFlag before opening the
                // target upsell, so later passes take the handleUpsellState branch.
                if (skipUpsell) {
                    this.checkoutType = ProductCheckoutManager.CHECKOUT.NORMAL;
                    UpsellManager.getInstance().pendingFlag = true;
                    this.openTargetUpsell();
                } else if (UpsellManager.getInstance().pendingFlag) {
                    this.handleUpsellState(true);
                } else {
                    // for bundle up sell
                    if (MyDealsSDKManager.getInstance().isMyDealsActive() &&
                            MDUpsellManager.getInstance().getProductList().size() > 1) {
                        // show final
                        payWithCardOrSca(false);
                    } else {
                        // Outside the multi-product deals case, only credit card payment proceeds;
                        // other payment methods do nothing here.
                        if (paymentMethod == PaymentMethod.CREDIT_CARD) {
                            payWithCardOrSca(true);
                        }
                    }
                }
            }
        } else {

            // A pending upsell order is resolved from the flags first; the order-type switch below
            // runs only when there is none.
            if (UpsellManager.hasPendingUpsellOrder()) {
                if (UpsellManager.getInstance().pendingFlag || skipUpsell) {
                    // Skipping resumes the deals flow when deals are active, and otherwise tells
                    // the manager there is no upsell and clears it.
                    if (skipUpsell) {
                        if (MyDealsSDKManager.getInstance().isMyDealsActive()) {
                            this.resumeUpsellFlow();
                        } else {
                            UpsellManager.getInstance().notifyNoUpsellAndClear(this);
                        }
                    } else {
                        this.handleUpsellState(true);
                    }
                } else {
                    // for bundle up sell
                    if (MyDealsSDKManager.getInstance().isMyDealsActive() &&
                            MDUpsellManager.getInstance().getProductList().size() > 1) {
                        // show final
                        payWithCardOrSca(false);
                    } else {
                        // Mirrors the non-pending branch: a single product paid by credit card
                        // goes to payWithCardOrSca(true).
                        if (paymentMethod == PaymentMethod.CREDIT_CARD) {
                            payWithCardOrSca(true);
                        }
                    }
                }
            } else {
                // The switch uses the enum's declaration order, so reordering the order type
                // constants changes which branch runs. A new order (0) goes to sign-in or the
                // address book, a split first order or a normal order (1, 2) opens the target upsell.
                switch (UpsellManager.getOrderType().ordinal()) {
                    case 0:
                        // A logged-in user goes straight to address selection. Otherwise
                        // SignInActivity opens with a bundle carrying the whole checkout state, so
                        // the flow can continue after sign-in.
                        if (Account.hasLogin()) {
                            Account.getAddressBook().showAddressSelection(this, false);
                        } else {
                            Intent it = new Intent(this, SignInActivity.class);
                            Bundle b = new Bundle();
                            // A null response is sent as an empty string, so the receiver always
                            // finds the key.
                            b.putSerializable("orderInfo", lastResponse == null ? "" : lastResponse.toString());
                            b.putSerializable("OrderSummary", cartSummary);
                            b.putSerializable("ShippingMethod", Cart.getInstance().shippingMethod);
                            b.putSerializable("INTENT_PARAM_FROM_MYDEALS", pendingUpdate);
                            b.putSerializable("INTENT_PARAM_PRODUCT", upsellType);
                            b.putSerializable("INTENT_PARAM_ORDER_ID", originalOrderId);
                            b.putSerializable("INTENT_PARAM_CHECKOUT_WAY", checkoutType);
                            b.putSerializable("PayMethod", paymentMethod);
                            it.putExtra("jumpParam", b);
                            try {
                                // Deep-link launches for canvas shipping open page 0, and every
                                // other case opens page 1. If the lookup throws, the exception is
                                // logged and SelectPage stays unset.
                                if (MDUpsellFrom.isFromDeeplink(UpsellManager.getUpsellFrom())) {
                                    if (MyDealsSDKManager.getInstance().getCurrentUpsellType() == MD_UPSELL_TYPE.CANVAS_SHIP) {
                                        it.putExtra("SelectPage", 0);
                                    } else {
                                        it.putExtra("SelectPage", 1);
                                    }
                                } else {
                                    it.putExtra("SelectPage", 1);
                                }
                            } catch (Exception e) {
                                LoggerUtil.logException("exception", e);
                            }
                            // Names the screen that sign-in should forward to next.
                            it.putExtra("ForwardPage", "ShippingAddressActivity");
                            it.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivity(it);
                            ActivityUtils.overrideTransitionOpen(this, R.anim.slide_in_right,
                                    R.anim.no_animation);
                        }
                        break;
                    case 1:
                    case 2:
                        this.openTargetUpsell();
                        break;
                }
            }
        }
    }

    /**
     * Inline display needs all four conditions together: 3DS enabled, an order pending in the
     * manager, a gift box upsell, and no pending update.
     */
    @Override
    public final boolean shouldShowUpsellInline() {
        return Price.is3DSEnabled() && UpsellManager.getInstance().orderPending && upsellType == MD_UPSELL_TYPE.GIFTBOX && !pendingUpdate;
    }
}
